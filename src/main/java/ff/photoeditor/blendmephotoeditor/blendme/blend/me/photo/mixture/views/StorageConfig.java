package ff.photoeditor.blendmephotoeditor.blendme.blend.me.photo.mixture.views;

/**
 * Where saved creations go: a folder of this name in external storage.
 */
public class StorageConfig {
    public static String folderName = "PhotoCutBlend";
}
