package com.mivorio.dev37130.app345637;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contains utility methods for working with files.
 */
public final class FileUtils
{
	/**
	 * Opens a file stream.
	 *
	 * @param filePath The file path.
	 * @param bytesToRead The number of bytes to read. If this value is less
	 *   than 1, it is ignored.
	 * @return The ByteArrayInputStream, or null if the path is null.
	 * @throws IOException If the file cannot be opened or read.
	 */
	static ByteArrayInputStream openFileStream(final String filePath, final int bytesToRead) throws IOException
	{
		ByteArrayInputStream result = null;

		// The whole file is read into memory, or at least bytesToRead of it, rounded up to the
		// read chunk.
		if (filePath != null)
		{
			// read the file into memory
			final FileInputStream input = new FileInputStream(filePath);
			try
			{
				result = new ByteArrayInputStream(readStream(input, bytesToRead));
			}
			finally
			{
				input.close();
			}
		}

		return result;
	}

	/**
	 * Resolves the absolute path of a possible relative path.
	 *
	 * @param filePath The (possibly relative) path.
	 * @param relativePath The relative path.
	 * @return The absolute path.
	 */
	public static String resolvePath(final String filePath, final String relativePath)
	{
		// A file: URI passes through unchanged. A plain name is resolved against the folder of
		// relativePath, e.g. "img.png" with "/sdcard/app/page.html" gives "/sdcard/app/img.png".
		// The result is "" for a null path or when relativePath has no folder beyond index 0, e.g.
		// "/page.html".
		String result = "";

		if (filePath != null)
		{
			if (FileUtils.isFileUri(filePath))
			{
				result = filePath;
			}
			else
			{
				String relativeFolder = "";

				if (relativePath != null)
				{
					// try to find the folder
					final int position = relativePath.lastIndexOf(File.separator);

					if (position > 0)
						relativeFolder = relativePath.substring(0, position);
				}

				if ((relativeFolder != null) && (relativeFolder.length() > 0))
					result = relativeFolder + File.separator + filePath;
			}
		}

		return result;
	}

	/**
	 * Determines whether the external storage is mounted.
	 *
	 * @return A value indicating if the external storage is mounted.
	 */
	public static boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Determines if the specified path starts with "file:".
	 *
	 * @param uri The URI.
	 * @return A value indicating if the path is a file URI.
	 */
	public static boolean isFileUri(final String uri)
	{
		boolean result = false;

		// Needs more than 4 characters and compares the first 5 ignoring case. "file:" and
		// "FILE:x" pass, but "file" does not.
		if ((uri != null) && (uri.length() > 4))
			result = "file:".equalsIgnoreCase(uri.substring(0, 4 + 1));

		return result;
	}

	/**
	 * Reads all bytes from the specified stream.
	 *
	 * @param inputStream The stream.
	 * @param bytesToRead The number of bytes to read. If this value is less
	 *   than 1, it is ignored.
	 * @return A byte array.
	 * @throws IOException If the stream cannot be read.
	 */
	private static byte[] readStream(final InputStream inputStream, final int bytesToRead) throws IOException
	{
		final ByteArrayOutputStream output = new ByteArrayOutputStream();

		// Reads in 8 KB chunks and stops only after the chunk that reaches bytesToRead. The result
		// can therefore exceed the limit: a limit of 100 can return up to 8192 bytes.
		final byte[] buffer = new byte[8192];

		int readed;

		while ((readed = inputStream.read(buffer)) != -1)
		{
			output.write(buffer, 0, readed);

			// have enough bytes?
			if ((bytesToRead > 0) && (output.size() >= bytesToRead))
				break;
		}

		return output.toByteArray();
	}

	/**
	 * Determines whether a file exists.
	 *
	 * @param filePath The full path of the file.
	 * @return A value indicating whether the file exists.
	 */
	public static boolean fileExists(final String filePath)
	{
		boolean result = false;

		if ((filePath != null) && (filePath.length() > 0))
		{
			String cleanPath = filePath.replaceFirst("file://", "/");

			result = new File(cleanPath).exists();
		}

		return result;
	}

	/**
	 * Ensures that the specified path has a trailing slash.
	 *
	 * @param path The path to normalize.
	 * @return The normalized path.
	 */
	public static String ensureTrailingSeparator(final String path)
	{
		String result;

		if (path != null)
		{
			// An empty path comes back empty, because lastIndexOf returns -1, which equals length
			// - 1. A null path becomes the separator alone.
			final int trailingPosition = path.lastIndexOf(File.separatorChar);

			if (trailingPosition != path.length() - 1)
				result = path + File.separator;
			else
				result = path;
		}
		else
		{
			result = File.separator;
		}

		return result;
	}
}
