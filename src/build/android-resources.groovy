// Android build step for Maven (there is no Android Gradle plugin here), run at generate-sources:
// unpacks each AAR's classes onto the class path, links the app's and the libraries' resources
// with aapt into R (final ids) and a resource package, and writes the test configuration that
// Robolectric reads.
import java.util.zip.ZipFile

File base = project.basedir
File target = new File(project.build.directory)
File rDir = new File(target, 'generated-sources/r')
File fixedRes = new File(target, 'library-res')
File resourceApk = new File(target, 'resources.ap_')
File manifest = new File(base, 'src/main/AndroidManifest.xml')
String frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

def unzip = { File zip, File dest, Closure wanted ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory && wanted(it.name) }.each { entry ->
            File out = new File(dest, entry.name)
            out.parentFile.mkdirs()
            z.getInputStream(entry).withCloseable { input -> out.withOutputStream { it << input } }
        }
    }
}

List<File> resDirs = [new File(base, 'src/main/res')]
Set<String> packages = new TreeSet<>()
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    File dir = new File(target, 'aars/' + aar.groupId + '_' + aar.artifactId)
    unzip(aar.file, dir) { true }
    boolean test = aar.scope == 'test'
    File classes = new File(test ? project.build.testOutputDirectory : project.build.outputDirectory)
    ([new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles() ?: []).toList()).findAll { it.isFile() }.each {
        unzip(it, classes) { String name -> !name.startsWith('META-INF/') }
    }
    // support-compat is there for its old classes only: its attributes clash with androidx.core's.
    if (test || aar.groupId == 'com.android.support') return
    packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    File res = new File(dir, 'res')
    if (!res.isDirectory()) return
    // aapt v1 can't read some newer forms in library values: rewrite them in a copy.
    File copy = new File(fixedRes, aar.artifactId)
    copy.deleteDir()
    res.eachFileRecurse(groovy.io.FileType.FILES) { file ->
        File out = new File(copy, res.toPath().relativize(file.toPath()).toString())
        out.parentFile.mkdirs()
        if (file.name.endsWith('.xml')) {
            out.text = file.text
                    .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
                    .replaceAll(/(<attr name="android:[^"]+") format="[^"]*"/, '$1')
        } else {
            out.bytes = file.bytes
        }
    }
    resDirs << copy
}

// Layouts may name an id with @+id before the layout that declares it: declare them all up front.
Set<String> ids = new TreeSet<>()
resDirs.each { dir ->
    dir.eachFileRecurse(groovy.io.FileType.FILES) { file ->
        if (file.name.endsWith('.xml')) (file.text =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] }
    }
}
File idsDir = new File(fixedRes, 'ids/values')
idsDir.mkdirs()
new File(idsDir, 'ids.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ids.collect { '    <item type="id" name="' + it + '"/>\n' }.join() + '</resources>\n'
resDirs << idsDir.parentFile

rDir.mkdirs()
List<String> command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
                        '-I', frameworkRes, '-J', rDir.path, '-F', resourceApk.path,
                        '--extra-packages', packages.join(':')]
resDirs.each { command += ['-S', it.path] }
Process aapt = new ProcessBuilder(command).redirectErrorStream(true).start()
String output = aapt.inputStream.text
if (aapt.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + output)

project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs/android').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)

File config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = 'android_merged_manifest=' + manifest.absolutePath + '\n' +
        'android_resource_apk=' + resourceApk.absolutePath + '\n' +
        'android_custom_package=com.drabeno\n'
