#!/usr/bin/env bash
# Run by Maven in initialize: unpacks the AARs that Maven copied to target/aars (their classes into
# target/aar-classes) and links their resources with the app's by aapt2 into target/resources.ap_
# and R.java under target/generated-sources/r.
set -euo pipefail
t=target
rm -rf $t/aar $t/aar-classes $t/res-zips $t/generated-sources/r
mkdir -p $t/aar-classes $t/res-zips $t/generated-sources/r
packages=()
zips=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  mkdir -p "$dir"
  unzip -qq -DD -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -DD -o "$jar" -d $t/aar-classes; fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o $t/res-zips/$name.zip
    zips+=(-R $t/res-zips/$name.zip)
  fi
done
aapt2 compile --dir src/main/res -o $t/res-zips/app.zip
aapt2 link -o $t/resources.ap_ --manifest src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  "${zips[@]}" -R $t/res-zips/app.zip --java $t/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
