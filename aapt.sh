# Run by Maven (generate-sources) after dependency:build-classpath listed every AAR in target/aars.
# Copies the sources to compile (src/main/java and stubs/) into target/src;
# puts AAR classes into target/classes, runs aapt (R.java for the app + every AAR package, res.apk).
set -e
rm -rf target/src && mkdir -p target && cp -r src/main/java target/src
cp -r stubs/. target/src/
cd target
mkdir -p aar r classes
S= P=
for f in $(tr : ' ' <aars); do
  d=aar/$(basename $f .aar); unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
done
# aapt2-only syntax that Android 10's aapt rejects: <id>, format on android: attrs, forward @id refs
sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
  -e 's/"@id\//"@+id\//g' $(ls aar/*/res/values*/*.xml aar/*/res/layout*/*.xml 2>/dev/null)
aapt package -f -m --no-crunch --auto-add-overlay --extra-packages ${P#:} \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $S $([ -d ../src/main/assets ] && echo -A ../src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk
