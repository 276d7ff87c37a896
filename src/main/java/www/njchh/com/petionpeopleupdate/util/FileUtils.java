package www.njchh.com.petionpeopleupdate.util;

import java.io.File;

/**
 * 文件与目录工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 确保目录存在（不存在则逐级创建）
     *
     * @return 调用后目录是否存在
     */
    public static boolean ensureDirectory(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    /**
     * 目录 dirPath 下是否存在名为 fileName 的文件
     */
    public static boolean existsIn(String dirPath, String fileName) {
        if (dirPath == null || fileName == null || fileName.length() == 0) {
            return false;
        }
        return new File(dirPath, fileName).isFile();
    }
}
