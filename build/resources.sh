#!/usr/bin/env bash
# Unpacks each AAR over the folder android-maven-plugin put on the class paths, compiles the app's and the
# libraries' resources with Debian's aapt into R classes and target/resources.ap_, and writes the file through
# which Robolectric finds them.
set -euo pipefail
root=$(pwd)
target=$root/target
args=() packages=()
while IFS= read -r aar; do
  rel=${aar#$target/aars/}
  version=$(basename "$(dirname "$aar")")
  artifact=$(basename "$(dirname "$(dirname "$aar")")")
  group=$(dirname "$(dirname "$(dirname "$rel")")")
  initials=$(echo "$group" | tr '/' '\n' | cut -c1 | tr -d '\n')
  dir=$target/unpacked-libs/${initials}_${artifact}_${version}
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  if [[ -d $dir/res ]]; then args+=(-S "$dir/res"); fi
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find "$target/aars" -name '*.aar' | sort)

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=zenvotra.ml.androidapp
EOF
