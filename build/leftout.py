#!/usr/bin/env python3
"""Finds the source files that compile now and writes the others into pom.xml's left-out list
and, package by package with what each waits for, at the end of README.md.

Run from the project's root after `mvn generate-sources` (it needs target/classes with the AARs'
classes and target/generated-sources/r): python3 build/leftout.py
It compiles src/main/java, stubs and R without a source path, drops every file that has an
error, and repeats until what is left compiles on its own.
"""
import os, re, subprocess, sys, tempfile

root = os.getcwd()
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True,
               stdout=subprocess.DEVNULL)
cp = open('target/cp.txt').read().strip() + ':target/classes'
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
files = set()
for r in roots:
    for d, _, fs in os.walk(r):
        files.update(os.path.join(d, f) for f in fs if f.endswith('.java'))
out = tempfile.mkdtemp()
err = re.compile(r'^(\S+\.java):\d+: error:', re.M)
sym = re.compile(r'^(\S+\.java):\d+: error: (.*)\n(?:.*\n){0,2}?\s*symbol:\s+(?:class|variable|method|package)?\s*(\S+)', re.M)
pkg = re.compile(r'^(\S+\.java):\d+: error: package (\S+) does not exist', re.M)
why = {}
while True:
    with open(os.path.join(out, 'files'), 'w') as f:
        f.write('\n'.join(sorted(files)))
    p = subprocess.run(['javac', '-d', out, '-cp', cp, '-sourcepath', '', '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '100000', '-implicit:none', '@' + os.path.join(out, 'files')],
                       capture_output=True, text=True)
    text = p.stdout + p.stderr
    bad = {os.path.relpath(b, root) for b in err.findall(text)}
    for f, _, name in sym.findall(text):
        why.setdefault(os.path.relpath(f, root), set()).add(name.split('(')[0])
    for f, name in pkg.findall(text):
        why.setdefault(os.path.relpath(f, root), set()).add(name)
    if p.returncode == 0:
        break
    if not bad & files:
        sys.exit(p.stdout + p.stderr)
    files -= bad
    print(f'{len(bad)} files with errors, {len(files)} left', file=sys.stderr)
left = sorted(os.path.relpath(os.path.join(d, f), 'src/main/java')
              for d, _, fs in os.walk('src/main/java') for f in fs
              if f.endswith('.java') and os.path.join(d, f) not in files)
pom = open('pom.xml').read()
a, b = pom.index('<!-- LEFT-OUT-BEGIN -->'), pom.index('<!-- LEFT-OUT-END -->')
body = ''.join(f'            <exclude>{p}</exclude>\n' for p in left)
open('pom.xml', 'w').write(pom[:a] + '<!-- LEFT-OUT-BEGIN -->\n' + body + pom[b:])
groups = {}
for f in left:
    g = groups.setdefault(os.path.dirname(f).replace('/', '.'), [0, set()])
    g[0] += 1
    g[1] |= why.get(os.path.join('src/main/java', f), set())
lines = [f'- `{g}` ({n} files): needs {", ".join(sorted(w)[:12]) + (" …" if len(w) > 12 else "") if w else "other left-out files"}'
         for g, (n, w) in sorted(groups.items())]
readme = open('README.md').read()
mark = '<!-- LEFT-OUT: written by build/leftout.py -->'
readme = readme[:readme.index(mark) + len(mark)] if mark in readme else readme + '\n' + mark
open('README.md', 'w').write(readme + f'\n{len(left)} of the first commit\'s source files are still out of the build: '
                             'each needs classes, members or resources that are not written yet.\n\n' + '\n'.join(lines) + '\n')
print(f'{len(files)} files compile; {len(left)} left out')
