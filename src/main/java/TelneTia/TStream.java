/*
 * Little-endian byte helpers for a field protocol: ints of one to four bytes, strings behind a
 * two- or four-byte length, and readers that rebuild them from arrays or streams. The class itself
 * is a ByteArrayOutputStream starting at 512 bytes, which HS2013.GetBuffer writes into. Two string
 * layouts coexist. Byte strings in the platform default charset carry a prefix that counts bytes.
 * Char strings use two bytes per char and a prefix that counts chars.
 */
package TelneTia;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TStream extends ByteArrayOutputStream{
	public TStream()
	{
		super(512);
	}	
	
	/**
	 * Counts occurrences of c, e.g. "a,b," with ',' gives 2.
	 */
	public static  int CharCount(String s,int c){
		int i=0;
		int j=s.indexOf(c);
		while(j>=0){
			i++;
			j=j + 1;
			j=s.indexOf(c,j);
		}
		return i;
	}
	
	/**
	 * Returns false as soon as len zero bytes occur in a row, e.g. len 2 on {1,0,0} fails. An
	 * empty array passes.
	 */
	public static  boolean CheckBuf(byte[] buf,int len){
		boolean res = true;
		int k = 0;
		int num = 0;
		for(k=0; k < buf.length; k++){
			if(buf[k] == 0){
				num ++;
				if(num >= len) {
					res = false;
					break;
				}
			}else{
				num = 0;
			}
		}
		return res;
	}

	/**
	 * Reads j bytes from index i as unsigned little-endian, highest address first. Adding 256
	 * cancels a negative byte's sign, so {0x34,0x12} gives 0x1234.
	 */
	public static  int ConvertArrayToInt(byte[] arr,int i,int j){
		if (j > 4) return -1;
		int k = 0;
		int l;
		l = i + j - 1;
		while(l >= i){
			k=k << 8;
			if (arr[l] < 0) k=k+256;
			k=k + arr[l]; l--;
		}
		return k;
	}

	/**
	 * Writes the low len bytes of data, least significant first; len above 4 writes nothing.
	 */
	public static  void ConvertIntToArray(int data,byte[] arr,int offset,int len){
		if (len > 4) return;
		int i;
		for(i=0; i<len; i++){
			arr[offset+i] = (byte) (data >>> (i*8));
		}
	}

	public static  String DelZero(String s){
		if (s==null)
			return null;
		int i=s.indexOf(0);
		if (i>=0)
			return s.substring(0, i);
		else
			return s;
	}

	/**
	 * The size WriteUTF(byte[],...) needs: two prefix bytes plus two per char.
	 */
	public static  int GetUTFLen(String s){
		if (s != null)
			return 2 + s.length() * 2;
		else
			return 2;
	}

	/**
	 * 读取len个字节（最多四个）的Int*/
	public static  int ReadInt(InputStream fr,int len) throws IOException{
		byte[] b = new byte[4];
		// Reads until len bytes are filled. End of stream throws EOFException.
		int n = 0;
		while (n < len) {
			int r = fr.read(b, n, len - n);
			if (r < 0) throw new EOFException();
			n += r;
		}
		return ConvertArrayToInt(b, 0, len);
	}

	/**
	 * One unsigned byte per char, so only codes 0 to 255 come back.
	 */
	public static  String ReadUTF(byte[] buf,int Pos,int Count){
		if (Count <= 0)
			return null;
		int i = 0;
		char[] cs = new char[16];
		if (16 < Count) {
			cs = new char[Count];
		}
		for(i=0; i<Count; i++){
			cs[i] = (char) ConvertArrayToInt(buf, Pos, 1);
			Pos++;
		}
		return new String(cs, 0, Count);
	}

	public static  void WriteByteArray(OutputStream fs,byte[] bArr) throws IOException{
		int len;
		if (bArr == null)
			len = 0;
		else
			len = bArr.length;
		if (len > 0)
			fs.write(bArr,0,len);
	}

	public static  void WriteFieldUTF(OutputStream fs,String name,byte[] val) throws IOException{
		WriteUTF(fs, name);
		writeLengthPrefixedBytes(fs, val);
	}

	public static  void WriteFieldUTF(OutputStream fs,String name,String val) throws IOException{
		WriteUTF(fs, name);
		writeLengthPrefixedString(fs, val);
	}

	public static  void WriteInt(OutputStream fs,int data,int len) throws IOException{
		byte[] b = new byte[4];
		ConvertIntToArray(data, b, 0, len);
		fs.write(b,0,len);
	}

	/**
	 * Writes nothing and returns false when the buffer is null or too short. The prefix holds the
	 * char count, not the byte count.
	 */
	public static  boolean WriteUTF(byte[] Buffer,int Pos,String Value){
		if (Buffer == null)
			return false;
		if (Pos + GetUTFLen(Value) > Buffer.length)
			return false;
		int i = 0;
		int j = Value != null ? Value.length() : 0;
		ConvertIntToArray(j, Buffer, Pos, 2);
		Pos += 2;
		for(i=0; i<j; i++){
			char temp = Value.charAt(i);
			if (temp < 0) temp += 32768;
			ConvertIntToArray(temp, Buffer, Pos, 2);
			Pos += 2;
		}

		return true;
	}

	/**
	 * Null is written as an empty string, which is just a 00 00 prefix.
	 */
	public static  void WriteUTF(OutputStream fs,String str) throws IOException{
		if(str == null){
			str="";
		}
		byte[] bts = str.getBytes();
		WriteInt(fs, bts.length, 2);
		WriteByteArray(fs, bts);
	}

	/**
	 * writeUTF yields modified UTF-8 behind a two-byte big-endian length. That prefix is cut off
	 * and replaced by a four-byte little-endian one, so "ab" becomes 02 00 00 00 61 62.
	 */
	public static  void WriteUnicode(OutputStream fs,String str) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		out.writeUTF(str);
		byte[] bts = baos.toByteArray();
		int len = bts.length - 2;
		byte[] data = new byte[len];
		System.arraycopy(bts, 2, data, 0, len);
		out.close();
		baos.close();
		WriteInt(fs, len, 4);
		WriteByteArray(fs, data);
	}

	private static  void writeLengthPrefixedBytes(OutputStream fs,byte[] val) throws IOException{
		int len;
		if (val == null)
			len = 0;
		else
			len = val.length;
		WriteInt(fs, len, 4);
		if (len > 0)
			fs.write(val);
	}

	private static  void writeLengthPrefixedString(OutputStream fs,String str) throws IOException{
		if(str == null){
			str="";
		}
		byte[] bts = str.getBytes();
		WriteInt(fs, bts.length, 4);
		WriteByteArray(fs, bts);
	}

	public static  String ReadUTF (byte[] buf,int Pos){
		return ReadUTF(buf, Pos+2, ConvertArrayToInt(buf, Pos, 2));
	}

	public static  String ReadUTF(InputStream fr,int Count) throws IOException{
		if (Count <= 0)
			return null;
		char[] cs = new char[16];
		if (16 < Count) {
			cs = new char[Count];
		}
		for(int i=0; i<Count; i++){
			cs[i] = (char) ReadInt(fr, 1);
		}
		return new String(cs, 0, Count);
	}

	public static  String ReadUTF(InputStream fr,int Count,boolean isU) throws IOException{
		if (Count <= 0)
			return null;
		char[] cs = new char[16];
		if (16 < Count) {
			cs = new char[Count];
		}
		for(int i=0; i<Count; i++){
			cs[i] = (char) (isU ? ReadInt(fr, 2) : ReadInt(fr, 1));
		}
		return new String(cs, 0, Count);
	}

	/**
	 * Reads the layout WriteUTF(byte[],...) writes: a two-byte char count, then two bytes per
	 * char.
	 */
	public static  String ReadUTF(InputStream fr) throws IOException{
		return ReadUTF(fr, ReadInt(fr, 2), true);
	}

	/**
	 * Returns the pieces before each separator and drops any text after the last one, so "a,b,c"
	 * gives {"a","b"}.
	 */
	public static  String[] getGyArray(String meStr,char fgStr){
		int iCountCode=CharCount(meStr,fgStr);
		String[] _Code=new String[iCountCode];
		int _Pos=0,_Pos1;
		for (int i=0;i<iCountCode;i++) {
			_Pos1=meStr.indexOf(fgStr,_Pos);
			_Code[i]=meStr.substring(_Pos, _Pos1);
			_Pos=_Pos1+1;
		}
		return _Code;
	}

	/**
	 * 按照字节取整型数
	 */
	public static  int getInt(DataInputStream in,int len) throws IOException{
		int i = 0;
		byte b = 0;
		int sum = 0;
		int pos = 0;
		for(i=0; i<len; i++)
		{
			/**
			 * 取出每个字节的高4位，保留
			 *
			 */
			b=in.readByte();
			pos = (b >> 4) & 0xF;
			sum += pos << (i * 8 + 4);
			/**
			 * 取出每个字节的低4位，保留
			 *
			 */
			pos = b & 0xF;
			sum += pos << (i * 8);
		}
		return sum;
	}

	public static  String getString(DataInputStream in,int len,boolean isU) throws IOException{
		StringBuffer res = new StringBuffer();
		char c = 0;
		int pos = 0;
		int i = 0;
		int lenl = len;
		if(isU){
			i = len / 2;
		}else{
			i = len;
		}
		for(int j=0; j<i; j++)
		{
			if(isU){
				c = (char) (in.readByte() & 0xFF | in.readByte() << 8);
				pos += 2;
			}else{
				c = (char) (in.readByte());
				pos += 1;
			}
			if(c==0){
				break;
			}else{
				res.append(c);
			}
		}
		// Skips what the loop left unread so the stream stops at the field's end. For example, len
		// 10 in two-byte mode holding "ab" then a zero char reads 6 bytes and skips 4.
		in.skip(lenl-pos);
		String str = res.toString();
		if(str.length() > 0 && str.charAt(0) == '\r'){
			// A leading carriage return drops both the first and last char, so "\rabc\n" becomes
			// "abc" and a lone "\r" becomes empty.
			str = str.substring(1,Math.max(1, str.length()-1));
		}
		return str;
	}
}
