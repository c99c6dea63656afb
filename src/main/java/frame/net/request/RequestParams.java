/*
 * Collects multipart file parts for an upload request.
 */
package frame.net.request;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.multipart.Part;

public class RequestParams {
	 private ArrayList<Part>  parts = new ArrayList<Part>();
	 public void addFile(String fileName, File file) throws FileNotFoundException {
		 // Parts added here always use application/octet-stream; createPart lets the caller pick a
		 // type.
		 FilePartWithType filePartWithType = new FilePartWithType(fileName, file, "application/octet-stream");
		parts.add(filePartWithType);
	 }

	public List<Part> getParts() {
		// Returns the stored list itself, not a copy.
		return parts;
	}

	public static Part createPart(String fileName, File file, String contentType) throws FileNotFoundException {
		// Builds a part without adding it to any list.
		FilePartWithType filePartWithType = new FilePartWithType(fileName, file, contentType);
		return filePartWithType;
	}

}
