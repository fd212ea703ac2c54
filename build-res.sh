#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, makes R.java and target/resources.ap_ with
# Debian's aapt, and puts the AARs' classes on the compile and test class paths. The assets are the
# fonts that the app loads by name, each a copy of this machine's DejaVu Sans.
set -e
mkdir -p target/generated-sources/r target/classes target/test-classes target/assets/myfonts
for font in target/assets/Roboto-Regular.ttf target/assets/myfonts/Roboto-Regular.ttf; do
  cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$font"
done
for aar in target/aar/*/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
res=(); packages=()
for dir in target/aar/compile/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A target/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
for dir in target/aar/compile/*/; do unzip -qo "$dir/classes.jar" -d target/classes; done
for dir in target/aar/test/*/; do unzip -qo "$dir/classes.jar" -d target/test-classes; done
