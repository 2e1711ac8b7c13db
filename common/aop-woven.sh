#!/bin/sh
# Usage: aop-woven.sh <classes dir>
# Writes the classes of <classes dir> that are already in woven form (they call the transaction
# aspect themselves, or hold ajc$ join point members) as load-time weaver excludes between the
# woven-form markers of <classes dir>/META-INF/aop.xml, which it makes when there is none and
# such classes are found. Run by the build after each module's compile (root pom).
set -e
classes=$1
[ -d "$classes/com" ] || exit 0
woven=$(cd "$classes" && grep -rlE 'org/springframework/transaction/aspectj/AnnotationTransactionAspect|ajc\$preClinit|ajc\$tjp_' \
  --include='*.class' com | grep -v '\$AjcClosure' | sed -e 's/\.class$//' -e 's/[/$]/./g' | sort) || true
aop=$classes/META-INF/aop.xml
if [ ! -f "$aop" ]; then
  [ -n "$woven" ] || exit 0
  mkdir -p "$classes/META-INF"
  printf '%s\n' '<?xml version="1.0"?>' '<!-- The classes of this module already in woven form (see common'"'"'s aop.xml). -->' \
    '<aspectj>' '  <weaver>' '    <!-- woven-form:begin -->' '    <!-- woven-form:end -->' '  </weaver>' '</aspectj>' > "$aop"
fi
WOVEN=$woven awk '
  /woven-form:end/ { n = split(ENVIRON["WOVEN"], c, "\n"); for (i = 1; i <= n; i++) if (c[i] != "") printf "    <exclude within=\"%s\"/>\n", c[i]; skip = 0 }
  !skip { print }
  /woven-form:begin/ { skip = 1 }
' "$aop" > "$aop.tmp"
mv "$aop.tmp" "$aop"
