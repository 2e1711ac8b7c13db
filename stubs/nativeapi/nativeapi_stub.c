/*
 * Stand-in for the engine library (tabnativeapijava) and the licence verifier library
 * (tablicensejava), which can't be had, so that the project's code runs through them.
 * build.sh builds this file once per library, STUB_CLASS naming the SWIG JNI class it serves.
 * JNI_OnLoad registers one answer for every native method of that class, chosen by its return
 * type: nothing for void; 0 or false for numbers and booleans (and for a long size or count);
 * a distinct number for each int constant (a static X_get() taking nothing), as a library's
 * constants are; a fresh non-zero handle for any other long, which is a native pointer; an empty
 * String; an empty ArrayList for a List; null for other objects. The licence verifier always refuses: it
 * needs a licence, is in no licence state and has no active licence.
 */
#include <jni.h>
#include <string.h>

static jlong s_handles = 0;

static void answer_void(JNIEnv *env, jclass cls) {}
static jboolean answer_false(JNIEnv *env, jclass cls) { return JNI_FALSE; }
static jboolean answer_true(JNIEnv *env, jclass cls) { return JNI_TRUE; }
static jint answer_int(JNIEnv *env, jclass cls) { return 0; }
static jint s_constants = 0;
static jint answer_constant(JNIEnv *env, jclass cls) { return __atomic_add_fetch(&s_constants, 1, __ATOMIC_SEQ_CST); }
static jint answer_no_state(JNIEnv *env, jclass cls) { return -1; }
static jfloat answer_float(JNIEnv *env, jclass cls) { return 0; }
static jdouble answer_double(JNIEnv *env, jclass cls) { return 0; }
static jlong answer_zero(JNIEnv *env, jclass cls) { return 0; }
static jlong answer_handle(JNIEnv *env, jclass cls) { return __atomic_add_fetch(&s_handles, 1, __ATOMIC_SEQ_CST); }
static jobject answer_null(JNIEnv *env, jclass cls) { return NULL; }
static jobject answer_string(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
static jobject answer_list(JNIEnv *env, jclass cls) {
  jclass list = (*env)->FindClass(env, "java/util/ArrayList");
  return (*env)->NewObject(env, list, (*env)->GetMethodID(env, list, "<init>", "()V"));
}

/* The licence verifier's refusals, where the answer by return type would not refuse. */
static const struct { const char *name; void *answer; } s_refusals[] = {
  { "LicenseCachingVerifierPtr_NeedLicense", answer_true },
  { "LicenseStateInfo_m_state_get", answer_no_state },
  { "LicenseStateInfo_activeLicense_get", answer_zero },
};

static int ends_with(const char *s, const char *end) {
  size_t n = strlen(s), m = strlen(end);
  return n >= m && strcmp(s + n - m, end) == 0;
}

static void *answer_for(const char *name, const char *desc) {
  const char *ret = strchr(desc, ')') + 1;
  for (size_t i = 0; i < sizeof s_refusals / sizeof s_refusals[0]; i++)
    if (strcmp(name, s_refusals[i].name) == 0) return s_refusals[i].answer;
  switch (*ret) {
    case 'V': return answer_void;
    case 'Z': return answer_false;
    case 'F': return answer_float;
    case 'D': return answer_double;
    case 'J': return ends_with(name, "_Size") || ends_with(name, "_size") || ends_with(name, "_capacity")
                  || ends_with(name, "Count") ? answer_zero : answer_handle;
    case 'L': return strcmp(ret, "Ljava/lang/String;") == 0 ? answer_string
                  : strcmp(ret, "Ljava/util/List;") == 0 ? answer_list : answer_null;
    case '[': return answer_null;
    case 'I': return strcmp(desc, "()I") == 0 && ends_with(name, "_get") ? answer_constant : answer_int;
    default: return answer_int;
  }
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  JNIEnv *env;
  if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
  jclass cls = (*env)->FindClass(env, STUB_CLASS);
  jclass klass = (*env)->FindClass(env, "java/lang/Class");
  jclass method = (*env)->FindClass(env, "java/lang/reflect/Method");
  jclass type = (*env)->FindClass(env, "java/lang/invoke/MethodType");
  if (cls == NULL || klass == NULL || method == NULL || type == NULL) return JNI_ERR;
  jmethodID getModifiers = (*env)->GetMethodID(env, method, "getModifiers", "()I");
  jmethodID getName = (*env)->GetMethodID(env, method, "getName", "()Ljava/lang/String;");
  jmethodID getReturnType = (*env)->GetMethodID(env, method, "getReturnType", "()Ljava/lang/Class;");
  jmethodID getParameterTypes = (*env)->GetMethodID(env, method, "getParameterTypes", "()[Ljava/lang/Class;");
  jmethodID methodType = (*env)->GetStaticMethodID(env, type, "methodType",
      "(Ljava/lang/Class;[Ljava/lang/Class;)Ljava/lang/invoke/MethodType;");
  jmethodID toDescriptor = (*env)->GetMethodID(env, type, "toMethodDescriptorString", "()Ljava/lang/String;");
  jobjectArray methods = (*env)->CallObjectMethod(env, cls,
      (*env)->GetMethodID(env, klass, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;"));
  for (jsize i = 0; methods != NULL && i < (*env)->GetArrayLength(env, methods); i++) {
    jobject m = (*env)->GetObjectArrayElement(env, methods, i);
    if ((*env)->CallIntMethod(env, m, getModifiers) & 0x100) {
      jstring jname = (*env)->CallObjectMethod(env, m, getName);
      jobject ret = (*env)->CallObjectMethod(env, m, getReturnType);
      jobject params = (*env)->CallObjectMethod(env, m, getParameterTypes);
      jobject mt = (*env)->CallStaticObjectMethod(env, type, methodType, ret, params);
      jstring jdesc = (*env)->CallObjectMethod(env, mt, toDescriptor);
      const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
      const char *desc = (*env)->GetStringUTFChars(env, jdesc, NULL);
      JNINativeMethod native = { (char *) name, (char *) desc, answer_for(name, desc) };
      jint rc = (*env)->RegisterNatives(env, cls, &native, 1);
      (*env)->ReleaseStringUTFChars(env, jname, name);
      (*env)->ReleaseStringUTFChars(env, jdesc, desc);
      (*env)->DeleteLocalRef(env, jname); (*env)->DeleteLocalRef(env, ret); (*env)->DeleteLocalRef(env, params);
      (*env)->DeleteLocalRef(env, mt); (*env)->DeleteLocalRef(env, jdesc);
      if (rc != JNI_OK) return JNI_ERR;
    }
    (*env)->DeleteLocalRef(env, m);
  }
  return (*env)->ExceptionCheck(env) ? JNI_ERR : JNI_VERSION_1_6;
}
