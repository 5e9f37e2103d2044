/*
 * libpavc_dlna: a small working replacement for the app's native UPnP library, for tests and the
 * start on this machine.
 *
 * PavcUpnp (cameraservice) declares its upnp_* methods native and loads this library. Each one is
 * handed here to the static method of the same name in the Java class standin.pavc.PavcDlna
 * (stubs/pavc_dlna/src), which does the work: SSDP search, description fetch, ContentDirectory
 * Browse/DestroyObject, event subscription with a NOTIFY listener, and the phone-side media server
 * that takes the camera's uploads. It reports back over the LocalSocket line protocol PavcUpnp.run
 * reads. The only work done in C is writing to an abstract-namespace UNIX socket, which Java
 * cannot open (writeAbstract).
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libpavc_dlna.so pavc_dlna.c
 */
#include <jni.h>
#include <stddef.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

#define HELPER "standin/pavc/PavcDlna"

static jclass helper_class = NULL;

/* The helper class, looked up through the class loader of the class whose native is running. */
static jclass helper(JNIEnv *env) {
	if (helper_class == NULL) {
		jclass c = (*env)->FindClass(env, HELPER);
		if (c == NULL) {
			return NULL;
		}
		helper_class = (jclass) (*env)->NewGlobalRef(env, c);
		(*env)->DeleteLocalRef(env, c);
	}
	return helper_class;
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
	jclass c = helper(env);
	return c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, name, sig);
}

#define CALL_INT(name, sig, ...) \
	jmethodID m; \
	(void) self; \
	m = method(env, name, sig); \
	if (m == NULL) { \
		return -1; \
	} \
	return (*env)->CallStaticIntMethod(env, helper_class, m, ##__VA_ARGS__);

#define FN(name) Java_jp_co_zennolor_lumix_1link_activity_cameraservice_PavcUpnp_##name

JNIEXPORT jint JNICALL FN(upnp_1start)(JNIEnv *env, jobject self, jint dmp) {
	CALL_INT("upnp_start", "(I)I", dmp)
}

JNIEXPORT jint JNICALL FN(upnp_1stop)(JNIEnv *env, jobject self) {
	CALL_INT("upnp_stop", "()I")
}

JNIEXPORT jint JNICALL FN(upnp_1search)(JNIEnv *env, jobject self) {
	CALL_INT("upnp_search", "()I")
}

JNIEXPORT jint JNICALL FN(upnp_1connect)(JNIEnv *env, jobject self, jstring uuid) {
	CALL_INT("upnp_connect", "(Ljava/lang/String;)I", uuid)
}

JNIEXPORT jint JNICALL FN(upnp_1browse)(JNIEnv *env, jobject self, jstring id, jint start, jint count,
		jintArray returned, jintArray total) {
	CALL_INT("upnp_browse", "(Ljava/lang/String;II[I[I)I", id, start, count, returned, total)
}

JNIEXPORT jstring JNICALL FN(upnp_1getNextContentString)(JNIEnv *env, jobject self) {
	jmethodID m;
	(void) self;
	m = method(env, "upnp_getNextContentString", "()Ljava/lang/String;");
	if (m == NULL) {
		return NULL;
	}
	return (jstring) (*env)->CallStaticObjectMethod(env, helper_class, m);
}

JNIEXPORT jint JNICALL FN(upnp_1start_1delete)(JNIEnv *env, jobject self) {
	CALL_INT("upnp_start_delete", "()I")
}

JNIEXPORT jint JNICALL FN(upnp_1delete)(JNIEnv *env, jobject self, jstring id) {
	CALL_INT("upnp_delete", "(Ljava/lang/String;)I", id)
}

JNIEXPORT jint JNICALL FN(upnp_1end_1delete)(JNIEnv *env, jobject self) {
	CALL_INT("upnp_end_delete", "()I")
}

JNIEXPORT jint JNICALL FN(upnp_1createSubscriber)(JNIEnv *env, jobject self, jstring deviceUrl, jstring localIp,
		jstring path) {
	CALL_INT("upnp_createSubscriber", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", deviceUrl, localIp, path)
}

JNIEXPORT jint JNICALL FN(upnp_1unregistSubscriber)(JNIEnv *env, jobject self, jstring path) {
	CALL_INT("upnp_unregistSubscriber", "(Ljava/lang/String;)I", path)
}

JNIEXPORT jint JNICALL FN(upnp_1deleteSubscriber)(JNIEnv *env, jobject self, jstring path) {
	CALL_INT("upnp_deleteSubscriber", "(Ljava/lang/String;)I", path)
}

JNIEXPORT jint JNICALL FN(upnp_1initDms)(JNIEnv *env, jobject self, jstring name, jstring uploadDir) {
	CALL_INT("upnp_initDms", "(Ljava/lang/String;Ljava/lang/String;)I", name, uploadDir)
}

JNIEXPORT jint JNICALL FN(upnp_1addWebAlbumInfo)(JNIEnv *env, jobject self, jstring path, jint length, jstring date,
		jstring datePattern, jstring prevDate, jstring nextDate, jstring content) {
	CALL_INT("upnp_addWebAlbumInfo",
			"(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I",
			path, length, date, datePattern, prevDate, nextDate, content)
}

JNIEXPORT jint JNICALL FN(upnp_1startDms)(JNIEnv *env, jobject self) {
	CALL_INT("upnp_startDms", "()I")
}

JNIEXPORT jint JNICALL FN(upnp_1stopDms)(JNIEnv *env, jobject self) {
	CALL_INT("upnp_stopDms", "()I")
}

JNIEXPORT jint JNICALL FN(upnp_1get_1upload_1status)(JNIEnv *env, jobject self, jintArray status, jintArray progress) {
	CALL_INT("upnp_get_upload_status", "([I[I)I", status, progress)
}

/*
 * PavcDlna.writeAbstract(String name, byte[] data): connects to the abstract-namespace UNIX
 * stream socket "name", writes data and closes. 0 = written, -1 = no listener or a failed write.
 */
JNIEXPORT jint JNICALL Java_standin_pavc_PavcDlna_writeAbstract(JNIEnv *env, jclass cls, jstring name, jbyteArray data) {
	struct sockaddr_un addr;
	const char *cname;
	size_t len;
	int fd;
	jint result = -1;

	(void) cls;
	memset(&addr, 0, sizeof(addr));
	addr.sun_family = AF_UNIX;
	cname = (*env)->GetStringUTFChars(env, name, NULL);
	if (cname == NULL) {
		return -1;
	}
	len = strlen(cname);
	if (len > sizeof(addr.sun_path) - 1) {
		len = sizeof(addr.sun_path) - 1;
	}
	memcpy(addr.sun_path + 1, cname, len);
	(*env)->ReleaseStringUTFChars(env, name, cname);

	fd = socket(AF_UNIX, SOCK_STREAM, 0);
	if (fd < 0) {
		return -1;
	}
	if (connect(fd, (struct sockaddr *) &addr, (socklen_t) (offsetof(struct sockaddr_un, sun_path) + 1 + len)) == 0) {
		jsize n = (*env)->GetArrayLength(env, data);
		jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
		if (bytes != NULL) {
			jsize done = 0;
			while (done < n) {
				ssize_t w = write(fd, bytes + done, (size_t) (n - done));
				if (w <= 0) {
					break;
				}
				done += (jsize) w;
			}
			if (done == n) {
				result = 0;
			}
			(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
		}
	}
	close(fd);
	return result;
}
