#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:list wrote target/aars.txt (every AAR, with its path).
# 1) unpacks each AAR to target/aars/NAME and its classes.jar (and libs/*.jar) into target/classes
#    (test-scope AARs, i.e. androidx.test:monitor from Robolectric, into target/test-classes);
# 2) aapt: R.java for the app and for every library package, and the resources apk target/resources.ap_
#    (res of the app and of every AAR, app first; src/main/assets if present);
# 3) merges the AndroidManifest.xml of every non-test AAR into the app's (ManifestMerge.java, a minimal stand-in
#    for Gradle's merger) -> target/AndroidManifest.xml, which aapt compiles into the apk and Robolectric reads;
# 4) writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt unzip >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=(-S src/main/res); P=(); M=()
for line in $(grep -o '[^ ]*\.aar$' $T/aars.txt); do    # group:artifact:aar:version:scope:/path/x.aar
  aar=/${line#*:/}; out=$T/classes; [[ $line == *:test:/* ]] && out=$T/test-classes
  d=$T/aars/$(basename $aar .aar); rm -rf $d; unzip -qq -o $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qq -o $j -d $out; done
  # aapt2-only syntax in some AARs (lifecycle 2.3+, savedstate 1.1+): <id name="x"/> -> <item type="id" name="x"/>
  [ -f $d/res/values/values.xml ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' $d/res/values/values.xml
  [ -d $d/res ] && S+=(-S $d/res)
  [[ $line == *:test:/* ]] || M+=($d/AndroidManifest.xml)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
java ManifestMerge.java $T/AndroidManifest.xml src/main/AndroidManifest.xml "${M[@]}"
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -I $FW "${S[@]}" "${A[@]}" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
# androidx/core/R.java is also committed under src/main/java (left out of the build by the pom's exclude, which would
# drop the generated one too): move each generated R.java whose path is also committed to another generated folder
for f in $(cd src/main/java && find . -name R.java -printf '%P\n'); do
  [ -f $T/generated-sources/r/$f ] && mkdir -p $T/generated-sources/r/relocated/${f%/R.java} && mv $T/generated-sources/r/$f $T/generated-sources/r/relocated/${f%/R.java}/
done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=calvitia.spicychat
EOP
