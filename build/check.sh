#!/usr/bin/env bash
# Developer check: compiles the named files against the app sources, stubs/ and R (as -sourcepath) and the build's class path,
# printing only the errors located in those files. Needs one `mvn generate-sources` run first; makes target/cp.txt when it is missing.
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
out=$(mktemp -d)
javac --release 8 -proc:none -nowarn -Xmaxerrs 100000 -implicit:none -encoding UTF-8 -d "$out" \
  -cp "target/classes:$(cat target/cp.txt)" \
  -sourcepath "src/main/java:stubs:target/generated-sources/aapt" "$@" > "$out.log" 2>&1
pat=$(printf '%s\n' "$@" | sed 's#^\./##' | paste -sd'|' -)
grep -E -A3 "^($pat):[0-9]+: error" "$out.log" | grep -v '^--$'
echo "errors in named files: $(grep -cE "^($pat):[0-9]+: error" "$out.log")  (all errors: $(grep -c ': error' "$out.log"))"
rm -rf "$out" "$out.log"
