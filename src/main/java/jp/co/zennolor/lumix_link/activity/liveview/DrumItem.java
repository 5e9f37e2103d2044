/*
 * Carries either a code with a label or a name with a value, depending on the constructor; the
 * other pair keeps Java defaults of 0 and null.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

public final class DrumItem
{
    final QuickSetupLayout layout;
    public int code;
    public String label;
    public String name;
    public int value;

    public DrumItem(final QuickSetupLayout layout, final int code, final String label) {
        this.layout = layout;
    	this.code = code;
    	this.label = label;
    }
    
    public DrumItem(final QuickSetupLayout layout, final String name, final int value) {
        this.layout = layout;
    	this.name = name;
    	this.value = value;
    }
}
