#!/usr/bin/env bash
# Links every file under src/main/java into target/generated-sources/app, less the files the pom
# still leaves out (its excluded.sources list), so Kotlin and javac compile only what builds.
# usage: sources.sh <project basedir> "<excluded paths, relative to src/main/java>"
set -euo pipefail
BASE=$1; EXCLUDED=${2:-}
SRC=$BASE/src/main/java
OUT=$BASE/target/generated-sources/app
rm -rf "$OUT"; mkdir -p "$OUT"
declare -A skip
for f in $EXCLUDED; do skip["$f"]=1; done
n=0
while IFS= read -r -d '' f; do
  rel=${f#"$SRC"/}
  [ -n "${skip[$rel]:-}" ] && continue
  mkdir -p "$OUT/$(dirname "$rel")"
  ln -s "$f" "$OUT/$rel"
  n=$((n + 1))
done < <(find "$SRC" -type f \( -name '*.java' -o -name '*.kt' \) -print0)
echo "sources: $n files built, $(wc -w <<< "$EXCLUDED") left out"
