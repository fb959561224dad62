#!/usr/bin/env bash
# Copies the sources in the build (src/main/java less the pom's outside.build list, plus stubs/vendor)
# to target/java, unpacks the AARs named in target/aars.txt and makes R.java and the resource package with aapt.
set -euo pipefail
t=target; rm -rf $t/aar $t/generated-sources/r $t/java; mkdir -p $t/aar $t/generated-sources/r $t/classes $t/java
cp -r src/main/java/. $t/java/; cp -r stubs/vendor/. $t/java/
for f in ${1:-}; do rm -f "$t/java/$f"; done
S=(); P=()
for a in $(tr ':' '\n' < $t/aars.txt); do
  d=$t/aar/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../../$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && jar xf "../../$j"); done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $t/classes/META-INF
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}"):com.lannevel.adx.sdk:com.lannevel.union.sdk" -F $t/resources.ap_
