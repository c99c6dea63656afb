/*
 * Multipart file part whose declared content type can be chosen per file, falling back to a
 * generic binary type.
 */
package frame.net.request;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.methods.multipart.FilePart;

public class FilePartWithType extends FilePart {

	String contentType;

	public FilePartWithType(String fileName, File file, String contentType) throws FileNotFoundException {
		super(fileName, file);
		this.contentType = "application/octet-stream";

		// TextUtils.isEmpty is true for both null and "", so either becomes
		// application/octet-stream.
		if (TextUtils.isEmpty(contentType)) {
			contentType = "application/octet-stream";
		}
		this.contentType = contentType;
		setContentType(this.contentType);
	}

	@Override
	public String getContentType() {
		return contentType;
	}

}
