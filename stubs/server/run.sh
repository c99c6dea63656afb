#!/bin/sh
# Starts the server stand-in (stubserver.StubServer) on 127.0.0.1:<port> (default 9800; 0 = any free port).
# Run `mvn -q compile` first; the app then reaches it with -Dmeetoftuhao.host=http://127.0.0.1:<port>.
cd "$(dirname "$0")/../.." || exit 1
mvn -q dependency:build-classpath -Dmdep.outputFile=target/stubserver.cp >/dev/null || exit 1
exec java -cp "target/classes:$(cat target/stubserver.cp)" stubserver.StubServer "${1:-9800}"
