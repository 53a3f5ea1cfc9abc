/*
 * Holds one answer field: a name and its raw byte value.
 */
package TelneTia;

/**
 * 一个字段：名称保持原样，值为字节
 */
public class NameValue {
	public String Name;
	public byte[] Value;

	public NameValue(String name, byte[] value) {
		Name = name;
		Value = value;
	}
}
