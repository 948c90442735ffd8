#!/bin/bash
# Start command: builds the app if needed and runs it in Robolectric; commands are read from
# standard input, one a line (see start/com/quanotra/start/Console.java).
set -euo pipefail
cd "$(dirname "$0")/.."
B=$(realpath -m "${BUILD_DIR:-target}")
build() {
    mvn -q -B "$@" -DbuildDir="$B" test-compile dependency:build-classpath \
        -Dmdep.outputFile="$B/test-cp.txt" -Dmdep.includeScope=test </dev/null 2>&1 |
        sed -e 's/\x1b\[[0-9;]*m//g' -e '/^$/d' >&2
}
build -o || build
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging.enabled=false \
    -cp "$B/test-classes:$B/classes:$(cat "$B/test-cp.txt")" com.quanotra.start.Console \
    2> >(grep -v --line-buffered '^\[Robolectric\] WARN: Android SDK' >&2)
