#!/usr/bin/env bash
# Runs the example: starts the tag API stand-in (stubs/tag-api) and a page server on 127.0.0.1, then
# the example under Robolectric, pointed at both through settings.
set -euo pipefail
cd "$(dirname "$0")/.."

mvn -B -q -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p target/www
echo "hello from a page on this machine" > target/www/index.html

java -cp "target/classes:$(cat target/classpath.txt)" tagapi.TagApiServer 0 example-key > target/tag-api.log &
TAG_PID=$!
python3 -u -m http.server 0 --bind 127.0.0.1 --directory target/www > target/www.log 2>&1 &
WWW_PID=$!
trap 'kill $TAG_PID $WWW_PID' EXIT
for _ in $(seq 100); do
    grep -qs "port" target/tag-api.log && grep -qs "port" target/www.log && break
    sleep 0.1
done
TAG_PORT=$(grep -o 'port [0-9]*' target/tag-api.log | head -1 | cut -d' ' -f2)
WWW_PORT=$(grep -o 'port [0-9]*' target/www.log | head -1 | cut -d' ' -f2)

mvn -B -q -Dstyle.color=never test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false \
    -Dexample.tagApiUrl="http://127.0.0.1:$TAG_PORT" -Dexample.apiKey=example-key \
    -Dexample.pageUrl="http://127.0.0.1:$WWW_PORT/index.html"
echo "The tag API stand-in logged:"
cat target/tag-api.log
