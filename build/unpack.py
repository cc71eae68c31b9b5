"""Unpacks the AARs that Maven copied into target/aar (and target/aar-test) onto the class paths,
then links the app's and the libraries' resources with Debian's aapt into R sources and res.apk."""
import glob
import os
import re
import subprocess
import zipfile

os.chdir('target')
MAIN = '../src/main'
res_dirs, packages = [], []
for source, output in ('aar', 'classes'), ('aar-test', 'test-classes'):
    for aar in sorted(glob.glob(source + '/*.aar')):
        name = os.path.basename(aar)[:-4]
        unpacked = 'aars/' + name
        if output != 'classes' and os.path.exists('aar/' + name + '.aar'):
            continue
        zipfile.ZipFile(aar).extractall(unpacked)
        for index, jar in enumerate(glob.glob(unpacked + '/classes.jar') + glob.glob(unpacked + '/libs/*.jar')):
            archive = zipfile.ZipFile(jar)
            for entry in archive.infolist():
                # kotlinc needs every library's module file, and many share one name.
                if entry.filename.endswith('.kotlin_module'):
                    entry.filename = entry.filename.replace('/', '/%s-%d-' % (name, index), 1)
                archive.extract(entry, output)
        if output == 'classes' and os.path.isdir(unpacked + '/res'):
            res_dirs += ['-S', unpacked + '/res']
            # aapt v1 knows no <id name="x"/> in values.
            for values in glob.glob(unpacked + '/res/values*/*.xml'):
                text = open(values, encoding='utf-8').read()
                fixed = re.sub(r'<id (name="[^"]*")\s*/>', r'<item type="id" \1/>', text)
                if fixed != text:
                    open(values, 'w', encoding='utf-8').write(fixed)
            if os.path.isfile(unpacked + '/R.txt') and os.path.getsize(unpacked + '/R.txt'):
                packages.append(re.search(r'package="([^"]+)"', open(unpacked + '/AndroidManifest.xml').read())[1])
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MAIN + '/AndroidManifest.xml',
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', 'generated-sources/r', '-F', 'res.apk',
           '--extra-packages', ':'.join(packages), '-S', MAIN + '/res'] + res_dirs + ['-A', MAIN + '/assets']
os.makedirs('generated-sources/r', exist_ok=True)
os.makedirs('test-classes/com/android/tools', exist_ok=True)
subprocess.run(command, check=True)
open('test-classes/com/android/tools/test_config.properties', 'w').write('android_resource_apk=' + os.path.abspath('res.apk') + '\n')
