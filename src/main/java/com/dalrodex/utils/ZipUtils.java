/*
 * Compresses a single file into a new zip archive holding one named entry.
 */
package com.dalrodex.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	
	/**
	 * The destination is opened before the source, so it is created or truncated even if reading
	 * the source fails. Data is copied in 8192-byte chunks until read returns -1.
	 */
	public static void CreateZip(File toCompress, File destination, String entryName) throws IOException {
		InputStream is = null;
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destination)));
		try
		{
			ZipEntry entry = new ZipEntry(entryName);
			zos.putNextEntry(entry);
			byte[] buffer = new byte[8192];

			int bytesRead;
			is = new FileInputStream(toCompress);
			while (-1 != (bytesRead = is.read(buffer, 0, buffer.length))) 
			{
				zos.write(buffer, 0, bytesRead);
			}
			zos.closeEntry();

		}
		finally
		{
			try {
				// Closing the zip stream writes the archive's closing records; the nested finally
				// still closes the input if that close throws.
				zos.close();
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
	}
	
	
}
