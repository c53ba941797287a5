/**
 * A plain record of a type code (one of the TYPE_ constants), an int value and a text label, each
 * set by the constructor and publicly changeable.
 */
class Token
{
	static final int TYPE_NONE = 0;

	static final int TYPE_TEXT = 1;

	static final int TYPE_LINK = 2;

	static final int TYPE_IMAGE = 3;

	static final int TYPE_ICON = 4;

	static final int TYPE_BUTTON = 5;

	static final int TYPE_LABEL = 6;

	static final int TYPE_BOX = 7;

	static final int TYPE_LIST = 8;

	static final int TYPE_TABLE = 9;

	static final int TYPE_FIELD = 10;

	static final int TYPE_SEPARATOR = 11;

	public int type;

	public int value;

	public String label;

	public Token(int type, int value, String label)
	{
		this.type = type;
		this.value = value;
		this.label = label;
	}
}
