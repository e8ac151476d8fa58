#!/usr/bin/env bash
# Compiles the whole tree (src/main/java + stubs/java, the files that pom.xml excludes too) and lists javac's errors
# per file, most first. Needs one build first (mvn -q test-compile or mvn -q generate-sources) for R and the AAR classes.
#   scripts/whole-tree-errors.sh            errors per file, then the total
#   scripts/whole-tree-errors.sh FILTER     only files whose path contains FILTER, with their messages
#   scripts/whole-tree-errors.sh --closure  the files that compile together (errors dropped until none are left)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target/whole-tree
mkdir -p $T
[ -s $T/cp.txt ] && [ $T/cp.txt -nt pom.xml ] ||
  mvn -q dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=$T/cp.txt >/dev/null
CP="target/classes:$(cat $T/cp.txt)"
find src/main/java stubs/java target/generated-sources/r -name '*.java' 2>/dev/null | sort > $T/all.lst
run() { rm -rf $T/out; mkdir -p $T/out
  javac -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -proc:none -d $T/out -cp "$CP" @"$1" 2> $T/errors.txt || true; }
if [ "${1:-}" = --closure ]; then
  cp $T/all.lst $T/ok.lst
  while :; do
    run $T/ok.lst
    grep -oP '^[^ :]+\.java(?=:[0-9]+: error)' $T/errors.txt | sort -u > $T/bad.lst || true
    [ -s $T/bad.lst ] || break
    grep -vxF -f $T/bad.lst $T/ok.lst > $T/ok2.lst || true; mv $T/ok2.lst $T/ok.lst
  done
  grep -v generated-sources $T/ok.lst; echo "$(grep -vc generated-sources $T/ok.lst) files compile together"; exit 0
fi
run $T/all.lst
if [ -n "${1:-}" ]; then
  awk -v f="$1" '/^[^ ]+\.java:[0-9]+: error/ { show = index($0, f) > 0 } show' $T/errors.txt
else
  grep -oP '^[^ :]+\.java(?=:[0-9]+: error)' $T/errors.txt | sort | uniq -c | sort -rn
fi
echo "total: $(grep -cP '^[^ :]+\.java:[0-9]+: error' $T/errors.txt) errors in $(grep -oP '^[^ :]+\.java(?=:[0-9]+: error)' $T/errors.txt | sort -u | wc -l) files"
