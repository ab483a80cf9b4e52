#!/bin/sh
# The README's one command: fetches the served AARs whose classes Maven cannot put on a class
# path, unpacks each one's classes.jar into libs/, then runs Maven with the given arguments.
set -e
cd "$(dirname "$0")"
mkdir -p libs
for artifact in androidx.core:core:1.13.1 androidx.loader:loader:1.1.0 androidx.test:monitor:1.8.0; do
    name=$(echo "$artifact" | cut -d: -f2)
    if [ ! -f "libs/$name.jar" ]; then
        mvn -q dependency:copy -Dartifact="$artifact:aar" -DoutputDirectory=libs -Dmdep.stripVersion=true
        unzip -p "libs/$name.aar" classes.jar > "libs/$name.jar"
    fi
done
exec mvn "$@"
