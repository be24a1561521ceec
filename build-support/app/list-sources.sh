#!/bin/bash
# Copies the sources the build compiles into one folder: with "list", the files of src/main/java except those
# named in build-support/build-list/*.txt (one path a line, relative to src/main/java); with "all", the whole tree.
set -euo pipefail
MODE=$1; ROOT=$2; OUT=$3
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$ROOT/src/main/java"
if [ "$MODE" = all ]; then
  cp -r . "$OUT"
else
  cat "$ROOT"/build-support/build-list/*.txt | sed 's/#.*//; s/[[:space:]]*$//' | grep -v '^$' | sort -u > "$OUT.excluded"
  find . -name '*.kt' -o -name '*.java' | sed 's|^\./||' | sort | comm -23 - "$OUT.excluded" | tar -cf - -T - | tar -xf - -C "$OUT"
fi
echo "list-sources: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) source files ($MODE)"
