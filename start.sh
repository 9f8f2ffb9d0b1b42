#!/usr/bin/env bash
# The app's start: builds it, then runs its launcher screen under Robolectric against the stand-in
# factory server (src/test/java/com/pelralia/lunarnewpad/Start.kt). Commands come on standard input;
# what the screen shows is printed after each.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" org.junit.runner.JUnitCore com.pelralia.lunarnewpad.Start
