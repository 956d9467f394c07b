/*
 * Splits a downloaded patch container into a name and a payload. The first 100 bytes are read as
 * text; they must begin with "andfix" and, once trimmed, contain no slash or backslash. The
 * remaining bytes are copied to a file of that name beside the input file. A missing file, a
 * failed check or any exception yields an empty string, which callers treat as no patch.
 */
package com.sollazo.business.utils.patch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JYPatch {
	
	/**
	 * 读取apatch文件前100个字节作为补丁文件名, 并把其余内容复制到同目录下以该名称命名的文件中
	 * @return 补丁文件名, 文件不存在或格式不对时返回空串
	 */
	public String extractPatchName(String patchFilePath) {
		// 判断apatch文件类型
		File file = new File(patchFilePath);
		if(!file.exists()) {
			return "";
		}
		
		InputStream is = null;
		OutputStream os = null;
		String patchName = "";
		
		try {
			is = new FileInputStream(file);
			byte[] nameBytes = new byte[100];
			
			// Any read returning fewer than 100 bytes, including -1 for an empty file, makes the
			// file count as malformed.
			int nameSize = is.read(nameBytes);
			if(nameSize < 100) {
				System.out.print("文件格式不对");
				return "";
			}
			
			// Decoded with the platform's default charset.
			String name = new String(nameBytes);
			System.out.print(name);
			if(!name.startsWith("andfix")) {
				return "";
			}
			
			// trim strips leading and trailing characters at or below U+0020, so a shorter name
			// padded out to 100 bytes comes back at its real length.
			patchName = name.trim();
			if(patchName.contains("/") || patchName.contains("\\")) {
				patchName = "";
				return "";
			}
			
			// 文件名+name, 复制到补丁所在目录
			// patch目录就是apatch文件所在目录
			String newPatchFilePath = file.getParent() + File.separator + patchName;
			
			os = new FileOutputStream(newPatchFilePath);
			byte[] buffer = new byte[1024];
            int temp = 0;	
            // The stream is already past the 100-byte header, so only the bytes after it reach the
            // new file.
            while ((temp = is.read(buffer)) != -1) {
                os.write(buffer, 0, temp);
            }
            os.flush();
			
		} catch(Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return patchName;
	}
	
}
