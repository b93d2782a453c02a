#!/usr/bin/env python3
"""Build helper: puts the AARs' classes on the class paths, merges their res with the app's,
runs Debian's aapt for R and the resource package, writes the libraries' R classes and the
config that Robolectric reads. Usage: android_prep.py TARGET_DIR ANDROID_ALL_JAR"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

target, android_all = sys.argv[1], sys.argv[2]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
app_res = os.path.join(root, 'src/main/res')
gen = os.path.join(target, 'generated-sources/r')

deps = []
for line in open(os.path.join(target, 'deps.txt')):
    line = line.strip().split(' -- ')[0]
    if ':/' not in line:
        continue
    coords, path = line.split(':/', 1)
    parts = coords.split(':')
    deps.append((parts[1], parts[2], parts[-1], '/' + path.strip()))
aars = [d for d in deps if d[1] == 'aar']

def tree_digest(*paths):
    h = hashlib.sha1()
    for p in paths:
        for d, _, files in sorted(os.walk(p)) if os.path.isdir(p) else [('', [], [p])]:
            for f in sorted(files):
                fp = os.path.join(d, f)
                h.update(fp.encode()); h.update(open(fp, 'rb').read())
    h.update(repr(aars).encode())
    return h.hexdigest()

stamp = os.path.join(target, 'android-prep.stamp')
digest = tree_digest(app_res, manifest)
if os.path.exists(stamp) and open(stamp).read() == digest and os.path.isdir(gen):
    sys.exit(0)

def fix_xml(text, in_values):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    if not in_values:
        text = re.sub(r'"@id/', '"@+id/', text)
    return text

macros = {}
aar_dir, res_dirs, lib_r = os.path.join(target, 'aar'), [], []
shutil.rmtree(aar_dir, ignore_errors=True)
for artifact, _, scope, path in aars:
    out = os.path.join(aar_dir, artifact)
    classes = os.path.join(target, 'test-classes' if scope == 'test' else 'classes')
    with zipfile.ZipFile(path) as z:
        z.extractall(out)
    for jar in ['classes.jar'] + ['libs/' + j for j in os.listdir(os.path.join(out, 'libs'))] if os.path.isdir(os.path.join(out, 'libs')) else ['classes.jar']:
        if os.path.exists(os.path.join(out, jar)):
            with zipfile.ZipFile(os.path.join(out, jar)) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
    if os.path.exists(os.path.join(out, 'R.txt')):
        lib_r.append((pkg, os.path.join(out, 'R.txt')))
    if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))
        for d, _, files in os.walk(os.path.join(out, 'res')):
            for f in files:
                if f.endswith('.xml'):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(d, f), encoding='utf-8').read()):
                        macros[m.group(1)] = m.group(2)
for res in res_dirs:
    for d, _, files in os.walk(res):
        for f in files:
            fp = os.path.join(d, f)
            if not f.endswith('.xml'):
                continue
            text = open(fp, encoding='utf-8').read()
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
            new = fix_xml(new, os.path.basename(d).startswith('values'))
            if new != text:
                open(fp, 'w', encoding='utf-8').write(new)

# Framework names newer than API 29's framework-res.apk, with their real ids from android-all.
stub = os.path.join(target, 'android-stub')
shutil.rmtree(stub, ignore_errors=True)
os.makedirs(os.path.join(stub, 'res/values'))
publics, defs = [], []
for cls, kind in (('attr', 'attr'), ('color', 'color')):
    out = subprocess.run(['javap', '-classpath', android_all, '-constants', 'android.R$' + cls], capture_output=True, text=True).stdout
    for name, value in re.findall(r'int (\w+) = (-?\d+);', out):
        if (kind == 'attr' and name == 'lStar') or (kind == 'color' and name.startswith('system_')):
            publics.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value) & 0xffffffff))
            defs.append('<attr name="%s" format="float"/>' % name if kind == 'attr' else '<color name="%s">#ff000000</color>' % name)
open(os.path.join(stub, 'res/values/public.xml'), 'w').write('<resources>\n%s\n%s\n</resources>\n' % ('\n'.join(defs), '\n'.join(publics)))
open(os.path.join(stub, 'AndroidManifest.xml'), 'w').write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(stub, 'AndroidManifest.xml'), '-S', os.path.join(stub, 'res'),
                '-F', os.path.join(stub, 'android.apk')], check=True, capture_output=True)

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
symbols = os.path.join(target, 'r-txt')
os.makedirs(symbols, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', os.path.join(stub, 'android.apk'), '-I', framework, '-S', app_res]
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['-J', gen, '--output-text-symbols', symbols, '-F', os.path.join(target, 'resources.ap_')]
run = subprocess.run(cmd, capture_output=True, text=True)
if run.returncode:
    sys.exit(run.stderr)

ids = {}
for line in open(os.path.join(symbols, 'R.txt')):
    jt, typ, name, value = line.rstrip('\n').split(' ', 3)
    ids[(typ, name)] = (jt, value)
for pkg, rtxt in lib_r:
    if pkg == 'prilatia.net.optixapp':
        continue
    classes = {}
    for line in open(rtxt):
        jt, typ, name, _ = line.rstrip('\n').split(' ', 3)
        if (typ, name) in ids:
            jt, value = ids[(typ, name)]
            value = '{ %s }' % value.strip('{} ') if jt == 'int[]' else value
            classes.setdefault(typ, []).append('    public static %s %s = %s;' % (jt, name, value))
    body = ''.join('  public static final class %s {\n%s\n  }\n' % (t, '\n'.join(f)) for t, f in classes.items())
    os.makedirs(os.path.join(gen, *pkg.split('.')), exist_ok=True)
    open(os.path.join(gen, *pkg.split('.'), 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))

config = os.path.join(target, 'robolectric-config/com/android/tools')
os.makedirs(config, exist_ok=True)
open(os.path.join(config, 'test_config.properties'), 'w').write(
    'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=prilatia.net.optixapp\n'
    % (manifest, os.path.join(target, 'resources.ap_')))
open(stamp, 'w').write(digest)
