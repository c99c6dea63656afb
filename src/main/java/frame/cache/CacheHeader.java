/*
 * Adds, reads and removes a text header on cached bytes, shaped as "<13-digit creation
 * millis>-<expire seconds> " and followed by the payload. DiskCache writes through addHeader, and
 * when reading it calls isExpired and then stripHeader. Data without a recognisable header counts
 * as never expired and is returned unchanged.
 */
package frame.cache;

/**
 * 缓存中的头部信息<br/>
 * 当前格式，创建时间，超时时间(秒)<br/>
 * 下面是存储的方法
 *
 */
class CacheHeader {
	private CacheHeader(){
		
	}
	
	/**
	 * 检查是否过期
	 * @param object
	 * @return
	 */
	static boolean isExpired(byte[] object) {
		String[] s = parseHeader(object);
        // Data without a header, such as entries written with no expiry, never expires.
        if (s == null || s.length != 2) {
            return false;
        }
        String timeStr = s[0];
        
        //前面的字符串是0的去掉
        while(timeStr.startsWith("0")){
        	timeStr = timeStr.substring(1, timeStr.length());
    	}
        //缓存创建时间
        long time = Long.valueOf(timeStr);
        //超时秒数，转换为毫秒
        long expire = Long.valueOf(s[1]) * 1000;
        // E.g. created at 1000000000000 with 60 seconds, the entry expires once the clock passes
        // 1000000060000 ms.
        if (System.currentTimeMillis() > time + expire) {
            return true;
        }
        return false;
	}
	
	/**
	 * 在原对象上添加头
	 * @param expireSeconds 过期秒数
	 * @param chunk 字节数据
	 * @return
	 */
	static byte[] addHeader(int expireSeconds, byte[] chunk) {
		// 构建新的头部
        byte[] header = buildHeader(expireSeconds).getBytes();
        // 将原来的字节数据和头部字节拼接在一起
        byte[] data = new byte[header.length + chunk.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(chunk, 0, data, header.length, chunk.length);
        return data;
	}
	
	/**
	 * 去掉字节数据中的头部信息
	 * @param chunk 字节数据
	 * @return
	 */
	static byte[] stripHeader(byte[] chunk) {
        if (hasHeader(chunk)) {
            // The payload starts right after the first space, which ends the header.
            return copyRange(chunk, indexOf(chunk, ' ') + 1, chunk.length);
        }
        return chunk;
    }

	/**
	 * 是否有头部信息
	 */
	private static boolean hasHeader(byte[] chunk) {
		// The dash must follow the 13 time digits and the first space must come after index 14,
		// which leaves room for at least one expiry digit, so the minimum is 16 bytes; e.g.
		// "1000000000000-60 " has its dash at 13 and its space at 16.
		return chunk != null && chunk.length > 15 && chunk[13] == '-'
                && indexOf(chunk, ' ') > 14;
	}
	
	/**
	 * 解析头信息
	 */
	private static String[] parseHeader(byte[] chunk) {
		if (!hasHeader(chunk)) {
            return null;
        }        
        // Gives [creation time text, expiry seconds text]: bytes 0 to 12, then bytes from 14 up to
        // the space.
        return new String[] {
                new String(copyRange(chunk, 0, 13)),
                new String(copyRange(chunk, 14, indexOf(chunk, ' '))),
        };
	}
	
	/**
	 * 拼出指定字符的索引
	 * @param chunk 字节数据
	 * @param c 字符
	 * @return
	 */
	private static int indexOf(byte[] chunk, char c) {
        for (int i = 0; i < chunk.length; i++) {
            if (chunk[i] == c) {
                return i;
            }
        }
        return -1;
    }
	
	/**
	 * 拷贝指定区间的值
	 * @param original 字节数据
	 * @param from 开始位置索引
	 * @param to 结束位置索引
	 * @return
	 */
	private static byte[] copyRange(byte[] original, int from, int to) {
        int n = to - from;
        if (n < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] range = new byte[n];
        // When the range runs past the end, only the bytes that exist are copied and the rest
        // stays zero.
        System.arraycopy(original, from, range, 0,
                Math.min(original.length - from, n));
        return range;
    }
    
    /**
     * 构建缓存头部信息
     * 当前毫秒数 - 过期的秒数
     */
    private static String buildHeader(int expireSeconds) {
         StringBuilder sb = new StringBuilder();
    	 String timeStr = System.currentTimeMillis()+"";
         // Padding to 13 digits keeps the dash at index 13, which hasHeader and parseHeader rely
         // on.
         while(timeStr.length() < 13){
         	timeStr = "0" + timeStr;
         }
    	 sb.append(timeStr);
         sb.append("-");
         sb.append(expireSeconds);
         sb.append(' ');
         return sb.toString();
    }
}
