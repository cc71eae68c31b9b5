import glob,os,re,subprocess,zipfile
os.chdir('target')
m,S,P='../src/main',[],[]
for src,out in ('aar','classes'),('aar-test','test-classes'):
  for a in sorted(glob.glob(src+'/*.aar')):
    n=os.path.basename(a)[:-4];x='aars/'+n
    if out!='classes' and os.path.exists('aar/'+n+'.aar'):continue
    zipfile.ZipFile(a).extractall(x)
    for i,j in enumerate(glob.glob(x+'/classes.jar')+glob.glob(x+'/libs/*.jar')):
      z=zipfile.ZipFile(j)
      for e in z.infolist():
        if e.filename.endswith('.kotlin_module'):e.filename=e.filename.replace('/','/%s-%d-'%(n,i),1)
        z.extract(e,out)
    if out=='classes' and os.path.isdir(x+'/res'):
      S+=['-S',x+'/res']
      for v in glob.glob(x+'/res/values*/*.xml'):
        s=open(v,encoding='utf-8').read();t=re.sub(r'<id (name="[^"]*")\s*/>',r'<item type="id" \1/>',s)
        if t!=s:open(v,'w',encoding='utf-8').write(t)
      if os.path.isfile(x+'/R.txt') and os.path.getsize(x+'/R.txt'):P.append(re.search(r'package="([^"]+)"',open(x+'/AndroidManifest.xml').read())[1])
c=['aapt','package','-f','-m','--auto-add-overlay','-M',m+'/AndroidManifest.xml','-I','/usr/share/android-framework-res/framework-res.apk','-J','generated-sources/r','-F','res.apk','--extra-packages',':'.join(P)]
if os.path.isdir(m+'/res'):c+=['-S',m+'/res']
c+=S
if os.path.isdir(m+'/assets'):c+=['-A',m+'/assets']
os.makedirs('generated-sources/r',exist_ok=True);os.makedirs('test-classes/com/android/tools',exist_ok=True)
subprocess.run(c,check=True)
open('test-classes/com/android/tools/test_config.properties','w').write('android_resource_apk='+os.path.abspath('res.apk')+'\n')
