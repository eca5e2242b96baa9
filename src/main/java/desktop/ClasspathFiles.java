/*
 * Lets the desktop list internal folders whose content comes from the class path, by wrapping
 * another Files and passing every call through to it except internal handles. Each internal handle
 * is an Internal, whose children, siblings and parents are Internal too, so listing works at any
 * depth. An Internal answers isDirectory and list from the working folder when its file exists
 * there. Otherwise it asks listResource, which lists a class-path folder found on disk or inside a
 * jar.
 */
package desktop;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

/**
 * Desktop files whose internal folders list their class-path content too. libGDX's desktop
 * internal files read a class-path resource when the working folder lacks the file, but list only
 * the working folder; the game finds its sounds by listing data/sounds and data/music.
 */
public class ClasspathFiles implements Files {
    private final Files files;

    public ClasspathFiles(Files files) {
        this.files = files;
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        // Internal handles asked for by type also go through internal, so they list the same way
        // as those from internal(path).
        return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return files.classpath(path);
    }

    @Override
    public FileHandle internal(String path) {
        // Callers always get an Internal, never a handle from the wrapped Files.
        return new Internal(path);
    }

    @Override
    public FileHandle external(String path) {
        return files.external(path);
    }

    @Override
    public FileHandle absolute(String path) {
        return files.absolute(path);
    }

    @Override
    public FileHandle local(String path) {
        return files.local(path);
    }

    @Override
    public String getExternalStoragePath() {
        return files.getExternalStoragePath();
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return files.isExternalStorageAvailable();
    }

    @Override
    public String getLocalStoragePath() {
        return files.getLocalStoragePath();
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return files.isLocalStorageAvailable();
    }

    /** Names of the entries of a class-path folder, sorted. */
    static List<String> listResource(String path) {
        // The TreeSet sorts the names and keeps each one once. In a jar, every file under a
        // subfolder yields that subfolder's name, so duplicates are expected.
        TreeSet<String> names = new TreeSet<>();
        // Backslashes become slashes and trailing slashes are dropped, so "data\sounds\" becomes
        // "data/sounds", as getResource and the jar prefix need.
        String folder = path.replace('\\', '/');
        while (folder.endsWith("/")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        // The leading slash looks the folder up from the class-path root instead of relative to
        // this class's package; an unknown folder gives an empty list.
        URL url = ClasspathFiles.class.getResource("/" + folder);
        if (url == null) {
            return new ArrayList<>();
        }
        try {
            if ("file".equals(url.getProtocol())) {
                // list gives null when the path is a file rather than a folder, and then nothing
                // is added.
                String[] list = new File(url.toURI()).list();
                if (list != null) {
                    for (String name : list) {
                        names.add(name);
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                // An empty folder means the class-path root, so every entry matches the empty
                // prefix.
                String prefix = folder.isEmpty() ? "" : folder + "/";
                Enumeration<JarEntry> entries = connection.getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    // The length check skips the folder's own entry. Example: prefix
                    // "data/sounds/" and entry "data/sounds/fx/hit.wav" give rest "fx/hit.wav",
                    // and "fx" is added.
                    if (entry.startsWith(prefix) && entry.length() > prefix.length()) {
                        String rest = entry.substring(prefix.length());
                        int slash = rest.indexOf('/');
                        names.add(slash < 0 ? rest : rest.substring(0, slash));
                    }
                }
            }
        } catch (URISyntaxException | IOException e) {
            // I/O or URI failures become unchecked and name the path; other URL protocols fall
            // through and give an empty list.
            throw new RuntimeException("Cannot list " + path, e);
        }
        return new ArrayList<>(names);
    }

    /** An internal file: the working folder's file if it exists, else the class-path resource. */
    static class Internal extends FileHandle {

        Internal(String path) {
            super(path, FileType.Internal);
        }

        private boolean local() {
            // file() is the relative path, so this checks the working folder.
            return file().exists();
        }

        @Override
        public FileHandle child(String name) {
            // At the root (empty path) the child is "data", not "/data".
            return new Internal(path().isEmpty() ? name : path() + "/" + name);
        }

        @Override
        public FileHandle sibling(String name) {
            // Going through parent keeps the sibling an Internal.
            return parent().child(name);
        }

        @Override
        public FileHandle parent() {
            File parent = file().getParentFile();
            // A one-segment path has no parent and maps to the root "". Windows separators become
            // slashes so child and listResource see "/" paths.
            return new Internal(parent == null ? "" : parent.getPath().replace('\\', '/'));
        }

        @Override
        public boolean isDirectory() {
            // A class-path folder counts as a directory only if it has entries, so a resource file
            // or an empty folder gives false.
            return local() ? super.isDirectory() : !listResource(path()).isEmpty();
        }

        @Override
        public FileHandle[] list() {
            // The cast picks the FilenameFilter overload, since a bare null would be ambiguous
            // among list's overloads.
            return list((FilenameFilter) null);
        }

        @Override
        public FileHandle[] list(FilenameFilter filter) {
            List<FileHandle> handles = new ArrayList<>();
            for (String name : names()) {
                // The filter gets the working-folder File as its directory even when the names
                // come from the class path.
                if (filter == null || filter.accept(file(), name)) {
                    handles.add(child(name));
                }
            }
            return handles.toArray(new FileHandle[0]);
        }

        private List<String> names() {
            // A folder present in the working folder hides its class-path twin entirely; the two
            // listings are not merged.
            if (local()) {
                List<String> names = new ArrayList<>();
                String[] list = file().list();
                if (list != null) {
                    for (String name : list) {
                        names.add(name);
                    }
                }
                return names;
            }
            return listResource(path());
        }
    }
}
