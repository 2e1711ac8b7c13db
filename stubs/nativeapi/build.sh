#!/bin/sh
# Builds the stand-ins for the engine, licence verifier and Windows directory libraries from
# nativeapi_stub.c into the directory given as $1 (default: target/ beside this script), the
# java.library.path to use.
set -e
src=$(cd "$(dirname "$0")" && pwd)
out=${1:-$src/target}
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
build() {
  gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -DSTUB_CLASS="\"$2\"" -o "$out/lib$1.so" "$src/nativeapi_stub.c"
}
build tabnativeapijava com/elverel/nativeapi/dll/NativeApiJNI
build tablicensejava com/elverel/license/dll/LicenseJNI
build tabwinldapjava com/elverel/winldap/dll/TabWinLDAPJNI
