#!/usr/bin/env python3
"""Recomputes the compiler's excludes in pom.xml: the Java files of src/main/java that do not compile yet.
javac is run over src/main/java, stubs/ and the generated R; each failing file is set aside and the rest
compiled again, until what is left compiles. The Kotlin files listed in the pom are compiled first (by Maven, into
a clean target/classes), as in the build. Run from the project root."""
import os, re, subprocess, sys, tempfile

subprocess.run(['mvn', '-B', '-q', 'clean', 'generate-sources', 'kotlin:compile@compile'], check=True)
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = 'target/classes:' + open('target/cp.txt').read().strip()
files = [os.path.join(d, f) for r in ('src/main/java', 'stubs', 'target/generated-sources/r')
         for d, _, fs in os.walk(r) for f in fs if f.endswith('.java') and not d.startswith('stubs/robolectric')]
out = tempfile.mkdtemp()
excluded = set()
while True:
    with open(os.path.join(out, 'sources.txt'), 'w') as f:
        f.write('\n'.join(x for x in files if x not in excluded))
    p = subprocess.run(['javac', '-d', os.path.join(out, 'classes'), '-proc:none', '-nowarn', '-Xmaxerrs', '1000000',
                        '-encoding', 'UTF-8', '--release', '17', '-cp', cp, '@' + os.path.join(out, 'sources.txt')],
                       capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', p.stderr, re.M)}
    if p.returncode == 0:
        break
    if not bad:
        sys.exit(p.stderr[-3000:])
    excluded |= bad
outside = sorted(x for x in excluded if not x.startswith('src/main/java/'))
if outside:
    print('these files outside src/main/java do not compile:\n  ' + '\n  '.join(outside))
ex = sorted(x[len('src/main/java/'):] for x in excluded if x.startswith('src/main/java/'))
pom = open('pom.xml').read()
# stubs/robolectric (the Bluetooth stand-ins on Robolectric's shadows) is built with the tests
block = ''.join('                <exclude>%s</exclude>\n' % x for x in ex + ['robolectric/**'])
pom = re.sub(r'(<excludes>\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + block.rstrip('\n') + m.group(3), pom,
             count=1, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d files excluded' % len(ex))
