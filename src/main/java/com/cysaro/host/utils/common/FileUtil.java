package com.cysaro.host.utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the plug-in host. */
public class FileUtil {
	/** Deletes the file; a file that cannot be deleted is an IOException. */
	public static void delFile(String path) throws IOException {
		File f = new File(path);
		if (f.exists() && !f.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}

	public static void del(String path) throws IOException {
		delFile(path);
	}

	/** Deletes the folder's contents and the folder. */
	public static void deleteDir(String path) {
		deleteDir(new File(path));
	}

	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		dir.delete();
	}

	public static boolean isHaveOfFile(String path) {
		return path != null && new File(path).isFile();
	}

	/** The part after the last '/' (for URLs too, without the query). */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int q = path.indexOf('?');
		String p = q >= 0 ? path.substring(0, q) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** "a.jpg" gives "a.webp". */
	public static String getWebpFileName(String name) {
		int dot = name.indexOf('.');
		return (dot >= 0 ? name.substring(0, dot) : name) + ".webp";
	}

	/** The part after the last dot, or "" without one. */
	public static String getExtensionName(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	public static void copyFile(File from, File to) throws IOException {
		write(new FileInputStream(from), to);
	}

	public static void byteToFile(byte[] data, String path) throws IOException {
		write(new java.io.ByteArrayInputStream(data), new File(path));
	}

	private static void write(InputStream in, File to) throws IOException {
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		OutputStream out;
		try {
			out = new FileOutputStream(to);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
