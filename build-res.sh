# Run by Maven in generate-sources: puts the AARs' classes on the class path, links the resources
# with aapt into target/res.apk, and writes R for the app and for each library package.
set -euo pipefail
t=target
gen=$t/generated-sources/r
rm -rf $t/aar $gen && mkdir -p $t/aar $t/classes $gen
res=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F $t/res.apk
app=$gen/com/valdero/ponpesnu/R.java
sed -i 's/public static final class/public static class/' $app
kinds=$(grep -o 'public static class [a-z]*' $app | cut -d' ' -f4)
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  mkdir -p $gen/${p//.//}
  { echo "package $p; public final class R {"
    for k in $kinds; do echo "public static class $k extends com.valdero.ponpesnu.R.$k {}"; done
    echo "}"; } > $gen/${p//.//}/R.java
done
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/res.apk" \
  "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
