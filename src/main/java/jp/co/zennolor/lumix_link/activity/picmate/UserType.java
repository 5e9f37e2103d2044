package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Account type sent with regists/login. A machine user is an account made by regists/deviceUser.
 */
public enum UserType {
    USER_TYPE_MACHINE("MachineUser"),
    USER_TYPE_REGISTERED("RegisteredUser");

    private final String name;
    private UserType(String name) { this.name = name; }

    @Override
    public String toString() {
        // Yields the wire name, e.g. "MachineUser".
        return name;
    }
}
