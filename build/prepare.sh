#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run at generate-sources with the target folder:
# unpacks the AARs that maven-dependency-plugin copied to target/aar-files, puts their classes in
# target/classes (on the compile and test class paths), makes R and the resource package with
# Debian's aapt, writes Robolectric's test_config.properties, and makes the Earth View stand-in's
# key and the trust store of the JVM that runs the app.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/stubs"

packages=()
res=()
for aar in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$target/classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.melnovex.solidwalls
EOF

keys=$target/stubs
if [ ! -f "$keys/truststore.p12" ]; then
  keytool -genkeypair -alias earthview -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=earthview.withgoogle.com" -ext "SAN=dns:earthview.withgoogle.com" \
    -keystore "$keys/earthview.p12" -storetype PKCS12 -storepass standin -keypass standin
  keytool -exportcert -alias earthview -keystore "$keys/earthview.p12" -storepass standin \
    -file "$keys/earthview.cer"
  keytool -importcert -noprompt -alias earthview -file "$keys/earthview.cer" \
    -keystore "$keys/truststore.p12" -storetype PKCS12 -storepass standin
fi
