/*
 * Stand-in for the engine library (tabnativeapijava), the licence verifier library
 * (tablicensejava) and the Windows directory library (tabwinldapjava), which can't be had, so
 * that the project's code runs through them. build.sh builds this file once per library,
 * STUB_CLASS naming the SWIG JNI class it serves. JNI_OnLoad registers one answer for every native
 * method of that class, chosen by its return type: nothing for void; 0 or false for numbers and
 * booleans (and for a long size or count); true for an isEmpty, as every size is 0; a distinct
 * number for each int constant (a static X_get() taking nothing), as a library's constants are; a
 * fresh non-zero handle for any other long, which is a native pointer; an empty String, byte
 * array or ArrayList (for a List); null for other objects. Beyond that: the engine's containers
 * that the code fills and reads back keep what is put in them (the option table StringOptionTable
 * put/get/getKeys, a missing option reading as "", and the string vectors StringVector and
 * TStringVector), held by handle in a Java map; an engine command that the command layer parses,
 * and a data server action, get an answer in the form the caller reads, with nothing in it; a new
 * session id is a fresh one; a workbook or data source edited from a file into another is written
 * there as it was; a workbook that a session loads has the sheet and the layout that the code names.
 * The engine reads a workbook or data source file (or the .twb or .tds packaged in a .twbx or .tdsx)
 * as the XML that it is: its version, each <datasource>'s name, caption and <connection> attributes
 * (a file's ExtractAndDCInfo, one for each data source of a workbook), and, for a session that loads
 * it, its worksheets, dashboards and stories as the visible sheets. A keychain entry authenticates a
 * connection when each of its attributes is the connection's attribute of that name. Editing the
 * connections of a file writes its XML (a packaged file's .twb or .tds) to the second file, the
 * <connection> of each data source that the change names (a workbook's by its name, a data source
 * file's one) given the change's attributes. Nothing is rendered: images stay empty.
 * The licence verifier always refuses: it needs a licence, is in no licence state and has no active licence.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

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
static jobject answer_bytes(JNIEnv *env, jclass cls) { return (*env)->NewByteArray(env, 0); }
static jobject answer_list(JNIEnv *env, jclass cls) {
  jclass list = (*env)->FindClass(env, "java/util/ArrayList");
  return (*env)->NewObject(env, list, (*env)->GetMethodID(env, list, "<init>", "()V"));
}

static int ends_with(const char *s, const char *end) {
  size_t n = strlen(s), m = strlen(end);
  return n >= m && strcmp(s + n - m, end) == 0;
}

/* A method of the object, its result as an object (obj), an int (num) or a boolean (yes). */
static jmethodID method_of(JNIEnv *env, jobject o, const char *name, const char *desc) {
  jclass cls = (*env)->GetObjectClass(env, o);
  jmethodID m = (*env)->GetMethodID(env, cls, name, desc);
  (*env)->DeleteLocalRef(env, cls);
  return m;
}
static jobject obj(JNIEnv *env, jobject o, const char *name, const char *desc, ...) {
  va_list args; va_start(args, desc);
  jobject r = (*env)->CallObjectMethodV(env, o, method_of(env, o, name, desc), args);
  va_end(args); return r;
}
static jint num(JNIEnv *env, jobject o, const char *name, const char *desc, ...) {
  va_list args; va_start(args, desc);
  jint r = (*env)->CallIntMethodV(env, o, method_of(env, o, name, desc), args);
  va_end(args); return r;
}
static jboolean yes(JNIEnv *env, jobject o, const char *name, const char *desc, ...) {
  va_list args; va_start(args, desc);
  jboolean r = (*env)->CallBooleanMethodV(env, o, method_of(env, o, name, desc), args);
  va_end(args); return r;
}

/* The containers that the code fills, by handle: a LinkedHashMap for an option table, an
 * ArrayList for a string vector, in a ConcurrentHashMap made by JNI_OnLoad. */
static jobject s_containers;
static jobject boxed(JNIEnv *env, jlong handle) {
  jclass cls = (*env)->FindClass(env, "java/lang/Long");
  return (*env)->CallStaticObjectMethod(env, cls,
      (*env)->GetStaticMethodID(env, cls, "valueOf", "(J)Ljava/lang/Long;"), handle);
}
static jlong unboxed(JNIEnv *env, jobject value) {
  return (*env)->CallLongMethod(env, value, method_of(env, value, "longValue", "()J"));
}
static jobject fresh(JNIEnv *env, const char *class_name) {
  jclass cls = (*env)->FindClass(env, class_name);
  return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}
/* An object of the class made by its constructor of one argument, whose descriptor is desc. */
static jobject made(JNIEnv *env, const char *class_name, const char *desc, jobject arg) {
  jclass cls = (*env)->FindClass(env, class_name);
  return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", desc), arg);
}
/* The container kept under the handle, or NULL; one of the class is made when make names one. */
static jobject container(JNIEnv *env, jlong handle, const char *make) {
  jobject key = boxed(env, handle);
  jobject c = obj(env, s_containers, "get", "(Ljava/lang/Object;)Ljava/lang/Object;", key);
  if (c == NULL && make != NULL) {
    c = fresh(env, make);
    obj(env, s_containers, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", key, c);
  }
  return c;
}
static void forget(JNIEnv *env, jclass cls, jlong handle) {
  obj(env, s_containers, "remove", "(Ljava/lang/Object;)Ljava/lang/Object;", boxed(env, handle));
}

static void table_put(JNIEnv *env, jclass cls, jlong h, jobject self, jstring tag, jstring value) {
  obj(env, container(env, h, "java/util/LinkedHashMap"), "put",
      "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", tag, value);
}
static jobject table_get(JNIEnv *env, jclass cls, jlong h, jobject self, jstring tag) {
  jobject table = container(env, h, NULL);
  jobject value = table == NULL ? NULL : obj(env, table, "get", "(Ljava/lang/Object;)Ljava/lang/Object;", tag);
  return value == NULL ? answer_string(env, cls) : value;
}
static jobject table_keys(JNIEnv *env, jclass cls, jlong h, jobject self) {
  jobject keys = answer_list(env, cls), table = container(env, h, NULL);
  if (table != NULL) yes(env, keys, "addAll", "(Ljava/util/Collection;)Z", obj(env, table, "keySet", "()Ljava/util/Set;"));
  return keys;
}

static void vector_add(JNIEnv *env, jclass cls, jlong h, jobject self, jstring s) {
  yes(env, container(env, h, "java/util/ArrayList"), "add", "(Ljava/lang/Object;)Z", s);
}
static jobject vector_get(JNIEnv *env, jclass cls, jlong h, jobject self, jint i) {
  return obj(env, container(env, h, "java/util/ArrayList"), "get", "(I)Ljava/lang/Object;", i);
}
static void vector_set(JNIEnv *env, jclass cls, jlong h, jobject self, jint i, jstring s) {
  obj(env, container(env, h, "java/util/ArrayList"), "set", "(ILjava/lang/Object;)Ljava/lang/Object;", i, s);
}
static jlong vector_size(JNIEnv *env, jclass cls, jlong h, jobject self) {
  jobject vector = container(env, h, NULL);
  return vector == NULL ? 0 : num(env, vector, "size", "()I");
}
static jboolean vector_empty(JNIEnv *env, jclass cls, jlong h, jobject self) {
  return vector_size(env, cls, h, self) == 0;
}
static void vector_clear(JNIEnv *env, jclass cls, jlong h, jobject self) {
  jobject vector = container(env, h, NULL);
  if (vector != NULL) (*env)->CallVoidMethod(env, vector, method_of(env, vector, "clear", "()V"));
}
/* A vector of n empty strings. */
static jlong vector_new(JNIEnv *env, jclass cls, jlong n) {
  jlong h = answer_handle(env, cls);
  for (jlong i = 0; i < n; i++) vector_add(env, cls, h, NULL, (*env)->NewStringUTF(env, ""));
  return h;
}

/* The engine commands whose answer the command layer parses (CommandHandler.doCommand): a JSON
 * object with the field that it reads (named by its DocParams constant), nothing in it: no old
 * extracts, size 0, no summary; a fresh id where the command answers the id of the extracts, in
 * the form of the ids that the code suggests ({GUID}). */
static const struct { const char *command, *field, *value; } s_commands[] = {
  { "enumerate-extracts-older-than", "s_oldExtracts", "[]" },
  { "get-extracts-size", "s_extractsSize", "0" },
  { "get-extract-task-summary", "s_extractTaskSummary", "\"\"" },
  { "get-extracts-id", "s_gUID", NULL }, { "upload-datasource-extracts", "s_gUID", NULL },
  { "upload-workbook-extracts", "s_gUID", NULL }, { "refresh-workbook-extracts", "s_gUID", NULL },
  { "increment-workbook-extracts", "s_gUID", NULL }, { "append-workbook-extracts", "s_gUID", NULL },
  { "replace-workbook-extracts", "s_gUID", NULL },
};
static jobject command_answer(JNIEnv *env, jclass cls, jlong session, jobject session_ref, jstring ns,
                              jstring command, jlong options, jobject options_ref) {
  char answer[256] = "", id[64];
  const char *name = (*env)->GetStringUTFChars(env, command, NULL);
  for (size_t i = 0; i < sizeof s_commands / sizeof s_commands[0]; i++) {
    if (strcmp(name, s_commands[i].command) != 0) continue;
    jclass params = (*env)->FindClass(env, "com/elverel/nativeapi/commands/DocParams");
    if (params == NULL) break;
    jstring field = (*env)->GetStaticObjectField(env, params,
        (*env)->GetStaticFieldID(env, params, s_commands[i].field, "Ljava/lang/String;"));
    const char *key = (*env)->GetStringUTFChars(env, field, NULL);
    const char *value = s_commands[i].value;
    if (value == NULL) {
      snprintf(id, sizeof id, "\"{00000000-0000-0000-0000-%012llX}\"", (unsigned long long) answer_handle(env, cls));
      value = id;
    }
    snprintf(answer, sizeof answer, "{\"%s\":%s}", key, value);
    (*env)->ReleaseStringUTFChars(env, field, key);
    break;
  }
  (*env)->ReleaseStringUTFChars(env, command, name);
  return (*env)->NewStringUTF(env, answer);
}

/* The data server's answer to an action (DataServer.Dispatch), an XML result with nothing in it;
 * to create.xml, a fresh session id. */
static jobject dispatch_answer(JNIEnv *env, jclass cls, jstring action, jlong options, jobject options_ref) {
  char answer[96] = "<result/>";
  const char *name = (*env)->GetStringUTFChars(env, action, NULL);
  if (strcmp(name, "create.xml") == 0)
    snprintf(answer, sizeof answer, "<result session-id=\"%llx\"/>", (unsigned long long) answer_handle(env, cls));
  (*env)->ReleaseStringUTFChars(env, action, name);
  return (*env)->NewStringUTF(env, answer);
}

/* A new session id of the engine (VQLServer.CreateSessionId), hex as the code reads it (FileUpload,
 * SessionSynchronizer): of the process, the time and a count, so that no two processes answer one id
 * (an upload's file is named by it, and outlives the process). */
static jobject session_id(JNIEnv *env, jclass cls, jlong server, jobject server_ref) {
  char id[40];
  snprintf(id, sizeof id, "%08X%08X%016llX", (unsigned) getpid(), (unsigned) time(NULL),
           (unsigned long long) answer_handle(env, cls));
  return (*env)->NewStringUTF(env, id);
}

/* A workbook or data source that the engine edits from a file into another (VQLServer.
 * OutputWorkbookFromFile and OutputDataSourceFromFile on publish, EditWorkbookOnDownloadFromFile and
 * EditDatasourceOnDownloadFromFile on download; the caller names the two files first) is written
 * there as it was: the engine changes nothing in it. */
static void copy_file(JNIEnv *env, jstring from, jstring to) {
  const char *in = (*env)->GetStringUTFChars(env, from, NULL), *out = (*env)->GetStringUTFChars(env, to, NULL);
  FILE *src = fopen(in, "rb"), *dst = src == NULL ? NULL : fopen(out, "wb");
  char buffer[8192];
  for (size_t n; dst != NULL && (n = fread(buffer, 1, sizeof buffer, src)) > 0;) fwrite(buffer, 1, n, dst);
  if (dst != NULL) fclose(dst);
  if (src != NULL) fclose(src);
  (*env)->ReleaseStringUTFChars(env, from, in);
  (*env)->ReleaseStringUTFChars(env, to, out);
}
static void output_workbook(JNIEnv *env, jclass cls, jlong server, jobject server_ref, jstring from, jstring to) {
  copy_file(env, from, to);
}
static jobject edit_file(JNIEnv *env, jclass cls, jlong server, jobject server_ref, jstring from, jstring to) {
  copy_file(env, from, to);
  return answer_string(env, cls);
}

/* What the engine reads from a workbook or data source file, as the XML that it is, with the JDK's
 * parser and XPath; a packaged file (a zip: .twbx, .tdsx) is read from its packaged .twb or .tds.
 * A failed read leaves the parser's exception pending, and the caller answers nothing. */
static jobject static_obj(JNIEnv *env, const char *class_name, const char *name, const char *desc) {
  jclass cls = (*env)->FindClass(env, class_name);
  return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, name, desc));
}
static jobject xml_builder(JNIEnv *env) {
  return obj(env, static_obj(env, "javax/xml/parsers/DocumentBuilderFactory", "newInstance",
      "()Ljavax/xml/parsers/DocumentBuilderFactory;"), "newDocumentBuilder", "()Ljavax/xml/parsers/DocumentBuilder;");
}
/* Closes what was opened (if anything), keeping the exception that is pending; answers whether one is. */
static jboolean closed(JNIEnv *env, jobject opened) {
  jthrowable failed = (*env)->ExceptionOccurred(env);
  (*env)->ExceptionClear(env);
  if (opened != NULL) (*env)->CallVoidMethod(env, opened, method_of(env, opened, "close", "()V"));
  if (failed != NULL) (*env)->Throw(env, failed);
  return failed != NULL;
}
static jobject document(JNIEnv *env, jstring path) {
  const char *name = (*env)->GetStringUTFChars(env, path, NULL);
  char magic[2] = "";
  FILE *file = fopen(name, "rb");
  if (file != NULL) { if (fread(magic, 1, 2, file) < 2) magic[0] = 0; fclose(file); }
  (*env)->ReleaseStringUTFChars(env, path, name);
  jobject in = NULL, zip = NULL;
  if (memcmp(magic, "PK", 2) == 0) {
    zip = made(env, "java/util/zip/ZipFile", "(Ljava/lang/String;)V", path);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject entries = obj(env, zip, "entries", "()Ljava/util/Enumeration;");
    while (in == NULL && yes(env, entries, "hasMoreElements", "()Z")) {
      jobject entry = obj(env, entries, "nextElement", "()Ljava/lang/Object;");
      jstring jentry_name = obj(env, entry, "getName", "()Ljava/lang/String;");
      const char *entry_name = (*env)->GetStringUTFChars(env, jentry_name, NULL);
      if (strchr(entry_name, '/') == NULL && (ends_with(entry_name, ".twb") || ends_with(entry_name, ".tds")))
        in = obj(env, zip, "getInputStream", "(Ljava/util/zip/ZipEntry;)Ljava/io/InputStream;", entry);
      (*env)->ReleaseStringUTFChars(env, jentry_name, entry_name);
    }
  } else {
    in = made(env, "java/io/FileInputStream", "(Ljava/lang/String;)V", path);
  }
  jobject doc = NULL;
  if (in != NULL && !(*env)->ExceptionCheck(env)) {
    doc = obj(env, xml_builder(env), "parse", "(Ljava/io/InputStream;)Lorg/w3c/dom/Document;", in);
  }
  return closed(env, zip != NULL ? zip : in) ? NULL : doc;
}
/* An XPath expression evaluated on a node, its result of the type that XPathConstants names: a
 * NodeList (NODESET), a String (STRING) or a Boolean (BOOLEAN). */
static jobject xpath(JNIEnv *env, jobject node, const char *expr, const char *type) {
  jclass constants = (*env)->FindClass(env, "javax/xml/xpath/XPathConstants");
  jobject qname = (*env)->GetStaticObjectField(env, constants,
      (*env)->GetStaticFieldID(env, constants, type, "Ljavax/xml/namespace/QName;"));
  jobject path = obj(env, static_obj(env, "javax/xml/xpath/XPathFactory", "newInstance",
      "()Ljavax/xml/xpath/XPathFactory;"), "newXPath", "()Ljavax/xml/xpath/XPath;");
  return obj(env, path, "evaluate", "(Ljava/lang/String;Ljava/lang/Object;Ljavax/xml/namespace/QName;)Ljava/lang/Object;",
      (*env)->NewStringUTF(env, expr), node, qname);
}
static jint node_count(JNIEnv *env, jobject nodes) { return num(env, nodes, "getLength", "()I"); }
static jobject node_at(JNIEnv *env, jobject nodes, jint i) { return obj(env, nodes, "item", "(I)Lorg/w3c/dom/Node;", i); }

/* What the engine answers of a file is kept by handle, as a record: a HashMap of the member's name
 * to its value (a String, a Boolean, or the handle of a container or record as a Long), in the map
 * of the containers. A member that was never set reads as the plain answer of its type. */
static jobject member(JNIEnv *env, jlong h, const char *name) {
  jobject record = container(env, h, NULL);
  return record == NULL ? NULL : obj(env, record, "get", "(Ljava/lang/Object;)Ljava/lang/Object;", (*env)->NewStringUTF(env, name));
}
static void set_member(JNIEnv *env, jlong h, const char *name, jobject value) {
  obj(env, container(env, h, "java/util/HashMap"), "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;",
      (*env)->NewStringUTF(env, name), value);
}
static jobject member_string(JNIEnv *env, jclass cls, jlong h, const char *name) {
  jobject value = member(env, h, name);
  return value == NULL ? answer_string(env, cls) : value;
}
static jlong member_handle(JNIEnv *env, jclass cls, jlong h, const char *name) {
  jobject value = member(env, h, name);
  return value == NULL ? answer_handle(env, cls) : unboxed(env, value);
}
static jboolean member_true(JNIEnv *env, jlong h, const char *name) {
  jobject value = member(env, h, name);
  return value != NULL && yes(env, value, "booleanValue", "()Z");
}

/* The vectors of records (ExtractAndDCInfoList, SheetLocatorVector): an ArrayList of handles. */
static void handles_add(JNIEnv *env, jclass cls, jlong h, jobject self, jlong item, jobject item_ref) {
  yes(env, container(env, h, "java/util/ArrayList"), "add", "(Ljava/lang/Object;)Z", boxed(env, item));
}
static jlong handles_get(JNIEnv *env, jclass cls, jlong h, jobject self, jint i) {
  jobject item = vector_get(env, cls, h, self, i);
  return item == NULL ? 0 : unboxed(env, item);
}

/* A data source element's ExtractAndDCInfo: its name, caption and the file's version, and its
 * connection's attributes in an option table, which are also the attributes that its keychain
 * entry matches. */
static jlong datasource_info(JNIEnv *env, jclass cls, jobject datasource, jobject version) {
  jlong info = answer_handle(env, cls), attrs = answer_handle(env, cls);
  set_member(env, info, "name", xpath(env, datasource, "string(@name)", "STRING"));
  set_member(env, info, "caption", xpath(env, datasource, "string(@caption)", "STRING"));
  set_member(env, info, "version", version);
  set_member(env, info, "connection", boxed(env, attrs));
  jobject nodes = xpath(env, datasource, "connection[1]/@*", "NODESET");
  for (jint i = 0; i < node_count(env, nodes); i++) {
    jobject attr = node_at(env, nodes, i);
    table_put(env, cls, attrs, NULL, obj(env, attr, "getNodeName", "()Ljava/lang/String;"),
        obj(env, attr, "getNodeValue", "()Ljava/lang/String;"));
  }
  return info;
}
/* VQLServer.GetDSExtractAndDCInfoFromFile: the data source file's root element. */
static jlong file_datasource_info(JNIEnv *env, jclass cls, jlong server, jobject server_ref, jstring path) {
  jobject doc = document(env, path);
  if (doc == NULL) return 0;
  return datasource_info(env, cls, obj(env, doc, "getDocumentElement", "()Lorg/w3c/dom/Element;"),
      xpath(env, doc, "string(/*/@version)", "STRING"));
}
/* VQLServer.GetWorkbookMetaInfoFromFile: the workbook's version and an ExtractAndDCInfo for each of
 * its data sources. */
static jlong workbook_meta_info(JNIEnv *env, jclass cls, jlong server, jobject server_ref, jstring path) {
  jobject doc = document(env, path);
  if (doc == NULL) return 0;
  jlong info = answer_handle(env, cls), list = answer_handle(env, cls);
  jobject version = xpath(env, doc, "string(/*/@version)", "STRING");
  set_member(env, info, "version", version);
  set_member(env, info, "list", boxed(env, list));
  jobject nodes = xpath(env, doc, "/workbook/datasources/datasource", "NODESET");
  for (jint i = 0; i < node_count(env, nodes); i++)
    handles_add(env, cls, list, NULL, datasource_info(env, cls, node_at(env, nodes, i), version), NULL);
  return info;
}
/* VQLServer.AuthSingleKey: a keychain entry's attributes (the key) authenticate a connection's
 * when each attribute of the key is the connection's attribute of that name. */
static jboolean auth_single_key(JNIEnv *env, jclass cls, jlong server, jobject server_ref, jlong key, jobject key_ref,
                                jlong connection, jobject connection_ref) {
  jobject entries = obj(env, container(env, connection, "java/util/LinkedHashMap"), "entrySet", "()Ljava/util/Set;");
  return yes(env, entries, "containsAll", "(Ljava/util/Collection;)Z",
      obj(env, container(env, key, "java/util/LinkedHashMap"), "entrySet", "()Ljava/util/Set;"));
}
/* VQLServer.EditConnectionsFromFile (VqlServerService.editConnections): the file's XML is written to
 * the save name, the <connection> of each <datasource> that the change info's <names> name given the
 * attributes of its <changes>: a workbook's data source by its name (empty where it has none), a data
 * source file's one data source by any (the server names it as it was published). */
static jobject edit_connections(JNIEnv *env, jclass cls, jlong server, jobject server_ref, jstring path,
                                jstring save_name, jstring type, jstring change_info) {
  jobject doc = document(env, path);
  if (doc == NULL) return NULL;
  jobject info = obj(env, xml_builder(env), "parse", "(Lorg/xml/sax/InputSource;)Lorg/w3c/dom/Document;",
      made(env, "org/xml/sax/InputSource", "(Ljava/io/Reader;)V", made(env, "java/io/StringReader", "(Ljava/lang/String;)V", change_info)));
  if ((*env)->ExceptionCheck(env)) return NULL;
  jobject names = fresh(env, "java/util/HashSet");
  jobject name_nodes = xpath(env, info, "/change_info/names/name", "NODESET");
  for (jint i = 0; i < node_count(env, name_nodes); i++)
    yes(env, names, "add", "(Ljava/lang/Object;)Z", obj(env, node_at(env, name_nodes, i), "getTextContent", "()Ljava/lang/String;"));
  jobject changes = xpath(env, info, "/change_info/changes/@*", "NODESET");
  jboolean file_is_datasource = yes(env, xpath(env, doc, "boolean(/datasource)", "BOOLEAN"), "booleanValue", "()Z");
  jobject datasources = xpath(env, doc, "/datasource | /workbook/datasources/datasource", "NODESET");
  for (jint i = 0; i < node_count(env, datasources); i++) {
    jobject datasource = node_at(env, datasources, i);
    if (!file_is_datasource
        && !yes(env, names, "contains", "(Ljava/lang/Object;)Z", xpath(env, datasource, "string(@name)", "STRING"))) continue;
    jobject connections = xpath(env, datasource, "connection", "NODESET");
    for (jint c = 0; c < node_count(env, connections); c++) {
      jobject connection = node_at(env, connections, c);
      for (jint a = 0; a < node_count(env, changes); a++) {
        jobject change = node_at(env, changes, a);
        (*env)->CallVoidMethod(env, connection, method_of(env, connection, "setAttribute", "(Ljava/lang/String;Ljava/lang/String;)V"),
            obj(env, change, "getNodeName", "()Ljava/lang/String;"), obj(env, change, "getNodeValue", "()Ljava/lang/String;"));
      }
    }
  }
  jobject out = made(env, "java/io/FileOutputStream", "(Ljava/lang/String;)V", save_name);
  if ((*env)->ExceptionCheck(env)) return NULL;
  jobject transformer = obj(env, static_obj(env, "javax/xml/transform/TransformerFactory", "newInstance",
      "()Ljavax/xml/transform/TransformerFactory;"), "newTransformer", "()Ljavax/xml/transform/Transformer;");
  (*env)->CallVoidMethod(env, transformer, method_of(env, transformer, "transform",
      "(Ljavax/xml/transform/Source;Ljavax/xml/transform/Result;)V"),
      made(env, "javax/xml/transform/dom/DOMSource", "(Lorg/w3c/dom/Node;)V", doc),
      made(env, "javax/xml/transform/stream/StreamResult", "(Ljava/io/OutputStream;)V", out));
  return closed(env, out) ? NULL : answer_string(env, cls);
}
/* A session's workbook load (LoadWorkbookFromFile): the session keeps a locator of each
 * worksheet, dashboard and story of the file, in its order, as its visible sheets; each names its
 * sheet and is its own base sheet, a dashboard or a story (a dashboard of type storyboard). */
static void load_workbook(JNIEnv *env, jclass cls, jlong session, jobject self, jstring path, jstring keychain) {
  jobject doc = document(env, path);
  if (doc == NULL) return;
  jlong sheets = answer_handle(env, cls);
  jobject nodes = xpath(env, doc, "/workbook/worksheets/worksheet | /workbook/dashboards/dashboard", "NODESET");
  for (jint i = 0; i < node_count(env, nodes); i++) {
    jobject sheet = node_at(env, nodes, i);
    jlong locator = answer_handle(env, cls);
    set_member(env, locator, "name", xpath(env, sheet, "string(@name)", "STRING"));
    set_member(env, locator, "dashboard", xpath(env, sheet, "boolean(self::dashboard)", "BOOLEAN"));
    set_member(env, locator, "story", xpath(env, sheet, "@type = 'storyboard'", "BOOLEAN"));
    handles_add(env, cls, sheets, NULL, locator, NULL);
  }
  set_member(env, session, "sheets", boxed(env, sheets));
}
static void load_workbook_keeping(JNIEnv *env, jclass cls, jlong session, jobject self, jstring path, jstring keychain,
                                  jlong kept, jobject kept_ref) {
  load_workbook(env, cls, session, self, path, keychain);
}
static jlong sheet_info_model(JNIEnv *env, jclass cls, jlong session, jobject self) {
  jlong model = answer_handle(env, cls);
  set_member(env, model, "sheets", member(env, session, "sheets"));
  return model;
}
/* The base sheet of a locator, and the published locator of a sheet, is the locator's own record. */
static jlong same_sheet(JNIEnv *env, jclass cls, jlong session, jobject self, jlong locator, jobject locator_ref) {
  return locator;
}

/* The members of the records above. */
static jobject info_name(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_string(env, cls, h, "name"); }
static jobject info_caption(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_string(env, cls, h, "caption"); }
static jobject info_version(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_string(env, cls, h, "version"); }
static jlong info_connection(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_handle(env, cls, h, "connection"); }
static void set_info_name(JNIEnv *env, jclass cls, jlong h, jobject self, jstring s) { set_member(env, h, "name", s); }
static void set_info_caption(JNIEnv *env, jclass cls, jlong h, jobject self, jstring s) { set_member(env, h, "caption", s); }
static jlong info_list(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_handle(env, cls, h, "list"); }
static jlong visible_sheets(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_handle(env, cls, h, "sheets"); }
static jboolean is_dashboard(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_true(env, h, "dashboard"); }
static jboolean is_story(JNIEnv *env, jclass cls, jlong h, jobject self) { return member_true(env, h, "story"); }

/* The members that keep what is put in them, and those that answer the command layer, the data
 * server, a new session id and a workbook's edit; %s is each of the string vector classes. */
static const char *s_vectors[] = { "StringVector", "TStringVector" };
struct kept { const char *format; void *answer; };
static const struct kept s_kept[] = {
  { "StringOptionTable_put", table_put }, { "StringOptionTable_get", table_get },
  { "StringOptionTable_getKeys", table_keys }, { "delete_StringOptionTable", forget },
  { "%s_add", vector_add }, { "%s_push", vector_add }, { "%s_get", vector_get }, { "%s_set", vector_set },
  { "%s__Size", vector_size }, { "%s_size", vector_size }, { "%s_isEmpty", vector_empty },
  { "%s_clear", vector_clear }, { "new_%s__SWIG_1", vector_new }, { "delete_%s", forget },
  { "VQLSessionDelegate_ExecuteCommandForSession", command_answer },
  { "VQLSessionDelegate_ExecuteCommandForSessionInternal", command_answer },
  { "DataServer_Dispatch", dispatch_answer }, { "VQLServer_CreateSessionId", session_id },
  { "VQLServer_OutputWorkbookFromFile__SWIG_0", output_workbook },
  { "VQLServer_EditWorkbookOnDownloadFromFile", edit_file },
  { "VQLServer_OutputDataSourceFromFile__SWIG_0", edit_file },
  { "VQLServer_EditDatasourceOnDownloadFromFile", edit_file },
  { "VQLServer_AuthSingleKey", auth_single_key }, { "VQLServer_EditConnectionsFromFile", edit_connections },
  { "VQLServer_GetWorkbookMetaInfoFromFile", workbook_meta_info },
  { "VQLServer_GetDSExtractAndDCInfoFromFile", file_datasource_info },
  { "WorkbookMetaInfo_getVersion", info_version }, { "WorkbookMetaInfo_getExtractAndDCInfoList", info_list },
  { "ExtractAndDCInfo_getName", info_name }, { "ExtractAndDCInfo_getCaption", info_caption },
  { "ExtractAndDCInfo_getVersion", info_version }, { "ExtractAndDCInfo_getConnectionAttrs", info_connection },
  { "ExtractAndDCInfo_getKeychainAttrs", info_connection },
  { "ExtractAndDCInfo_setName", set_info_name }, { "ExtractAndDCInfo_setCaption", set_info_caption },
  { "VQLSessionPtr_LoadWorkbookFromFile__SWIG_0", load_workbook_keeping },
  { "VQLSession_LoadWorkbookFromFile__SWIG_0", load_workbook_keeping },
  { "VQLSessionPtr_LoadWorkbookFromFile__SWIG_1", load_workbook },
  { "VQLSession_LoadWorkbookFromFile__SWIG_1", load_workbook },
  { "VQLSessionPtr_GetSheetInfoModel", sheet_info_model }, { "VQLSession_GetSheetInfoModel", sheet_info_model },
  { "SheetInfoModel_GetVisibleSheets", visible_sheets }, { "SheetLocator_Sheetname", info_name },
  { "VQLSessionPtr_GetBaseSheet", same_sheet }, { "VQLSession_GetBaseSheet", same_sheet },
  { "VQLSessionPtr_GetPublishedSheetLocatorFromCurrentSheetLocator", same_sheet },
  { "VQLSession_GetPublishedSheetLocatorFromCurrentSheetLocator", same_sheet },
  { "BaseSheetDoc_IsDashboard", is_dashboard }, { "BaseSheetDoc_IsStoryboard", is_story },
};

/* The vectors of records, and the members that keep what is put in them; %s is each class. */
static const char *s_record_vectors[] = { "ExtractAndDCInfoList", "SheetLocatorVector" };
static const struct kept s_records_kept[] = {
  { "%s_add", handles_add }, { "%s_push", handles_add }, { "%s_get", handles_get },
  { "%s__Size", vector_size }, { "%s_isEmpty", vector_empty }, { "%s_clear", vector_clear },
};

/* The licence verifier's refusals, where the answer by return type would not refuse, and the
 * engine's answers where the code asks about what a session holds. */
static const struct { const char *name; void *answer; } s_refusals[] = {
  { "LicenseCachingVerifierPtr_NeedLicense", answer_true },
  { "LicenseStateInfo_m_state_get", answer_no_state },
  { "LicenseStateInfo_activeLicense_get", answer_zero },
  /* A workbook that a session of the engine loads has the sheet and the layout that the code names. */
  { "VQLSession_HasBaseSheet", answer_true }, { "VQLSessionPtr_HasBaseSheet", answer_true },
  { "VQLSession_HasSheet", answer_true }, { "VQLSessionPtr_HasSheet", answer_true },
  { "VQLSession_HasLayout", answer_true }, { "VQLSessionPtr_HasLayout", answer_true },
};

/* The answer of the table's member whose format, given one of the classes for %s, is the name; or NULL. */
static void *kept_answer(const char *name, const struct kept *table, size_t n, const char **classes, size_t m) {
  char kept[128];
  for (size_t i = 0; i < n; i++)
    for (size_t v = 0; v < m; v++) {
      snprintf(kept, sizeof kept, table[i].format, classes[v]);
      if (strcmp(name, kept) == 0) return table[i].answer;
    }
  return NULL;
}

static void *answer_for(const char *name, const char *desc) {
  const char *ret = strchr(desc, ')') + 1;
  for (size_t i = 0; i < sizeof s_refusals / sizeof s_refusals[0]; i++)
    if (strcmp(name, s_refusals[i].name) == 0) return s_refusals[i].answer;
  void *answer = kept_answer(name, s_kept, sizeof s_kept / sizeof s_kept[0], s_vectors,
      sizeof s_vectors / sizeof s_vectors[0]);
  if (answer == NULL) answer = kept_answer(name, s_records_kept, sizeof s_records_kept / sizeof s_records_kept[0],
      s_record_vectors, sizeof s_record_vectors / sizeof s_record_vectors[0]);
  if (answer != NULL) return answer;
  if (ends_with(name, "_isEmpty")) return answer_true;
  switch (*ret) {
    case 'V': return answer_void;
    case 'Z': return answer_false;
    case 'F': return answer_float;
    case 'D': return answer_double;
    case 'J': return ends_with(name, "_Size") || ends_with(name, "_size") || ends_with(name, "_capacity")
                  || ends_with(name, "Count") ? answer_zero : answer_handle;
    case 'L': return strcmp(ret, "Ljava/lang/String;") == 0 ? answer_string
                  : strcmp(ret, "Ljava/util/List;") == 0 ? answer_list : answer_null;
    case '[': return strcmp(ret, "[B") == 0 ? answer_bytes : answer_null;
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
  s_containers = (*env)->NewGlobalRef(env, fresh(env, "java/util/concurrent/ConcurrentHashMap"));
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
