#!/usr/bin/env bash
# The start: builds if needed, then runs the game console (stubs/host/stub/console/GameConsole.java) under
# Robolectric, with the server stand-in on a free loopback port. Commands are read from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/cp.txt ] || [ -n "$(find src stubs pom.xml -newer target/cp.txt -print -quit)" ]; then
	mvn -B -q --no-transfer-progress test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2 </dev/null
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
	-cp "target/test-classes:target/classes:$(cat target/cp.txt):target/aar/monitor/classes.jar" stub.console.GameConsole
