/*
 * Keeps game progress in a named record store, where each record number holds data that the
 * subclass writes with writeData and reads with readData. initialize opens the store, loads the
 * best-level record or writes defaults if it is absent, and then starts the game. save writes that
 * record and closes the store. A record is added when its number is past the current count and
 * overwritten otherwise.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

public abstract class PersistentRecord {
	// 记录编号
	static final int RECORD_BEST = 1;
	static final int RECORD_LEVEL = 2;
	public boolean running;
	// 级别
	public int level;
	public int maxLevel;
	public int bestLevel;
	protected Random random; // 该对象用于随机数
	// 存储器的记录名字
	private String recordName;
	// 存储器对象
	private RecordStore recordStore;

    public PersistentRecord(String recordName) {
		this.recordName = recordName;
		this.random = new Random();
	}

	// 打开实例,读数据, 初始化该数据
	public void initialize() {
		openStore();
		// 读取数据
		if (!readRecord(RECORD_BEST)) {
			// 初始化数据
			initDefaults(RECORD_BEST);
			// 更新数据
			writeRecord(RECORD_BEST);
		}
		// The game starts whether or not the store could be opened.
		startGame();
	}

	// 保存数据: 写数据,关闭存储器
	public void save() {
		// Only the best-level record is written on save.
		writeRecord(RECORD_BEST);
		closeStore();
	}

	// 打开存储器
	protected void openStore() {
		// Opens the store only once and creates it if needed. If opening fails, recordStore stays
		// null, and reads and writes then return false.
		if (recordStore == null) {
			try {
				recordStore = RecordStore.openRecordStore(recordName, true);
			} catch (Exception e) {
				System.err.println(new StringBuffer("DBOpen_Error: ").append(e.getMessage()).toString());
			}
		}
	}
	
	// 关闭存储器
	protected void closeStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
				// Cleared only after a close succeeds, so openStore can open the store again
				// later.
				recordStore = null;
			} catch (Exception e) {
				System.err.println(new StringBuffer("DBClose_Error: ").append(e.getMessage()).toString());
			}
		}
	}
	
	// 读取记录
	protected boolean readRecord(int index) {
		boolean success = false;
		if (recordStore != null) {
			try {
				// Record numbers start at 1, so record n exists only when the store holds at least
				// n records.
				if (recordStore.getNumRecords() >= index) {
					byte[] record = recordStore.getRecord(index);
					if (record != null) {
						ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
						DataInputStream dataIn = new DataInputStream(byteIn);
						// 更新数据
						readData(dataIn, index);
						dataIn.reset();
						success = true;
					}
				}
			} catch (Exception e) {
				System.err
						.println(new StringBuffer("DBGet_Error: ").append(e.getMessage()).toString());
			}
		}
		return success;
	}
	
	protected boolean writeRecord(int index) {
		boolean success = false;
		if (recordStore != null) {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			try {
				// 序列化数据
				writeData(dataOut, index);
				// 将缓冲区中的数据写入输出流
				dataOut.flush();
				byte[] bytes = byteOut.toByteArray();
				// Example: with one record stored, writing RECORD_BEST overwrites record 1, while
				// writing RECORD_LEVEL adds a new record.
				if (index > recordStore.getNumRecords()) {
					recordStore.addRecord(bytes, 0, bytes.length);
				} else {
					recordStore.setRecord(index, bytes, 0, bytes.length);
				}
				success = true;
			} catch (Exception e) {
				System.err.println(new StringBuffer("DBPut_Error: ").append(e.getMessage()).toString());
			}
			
			byteOut.reset(); // 清空输出缓冲
		}
		return success;
	}
	
	public int nextRandomInt(int bound) {
		// The remainder is taken modulo bound + 1, so with bound 5 the value 5 itself can be
		// returned.
		return (Math.abs(random.nextInt()) % (bound + 1));
	}
	
	// 抽象方法, 用于将游戏参数保存到流参数中
	protected abstract void writeData(DataOutputStream stream, int index);

	// 抽象方法, 用于从流数据中读取游戏参数
	protected abstract void readData(DataInputStream stream, int index);

	// 抽象方法, 用于初始化游戏参数
	protected abstract void initDefaults(int index);
	
	public abstract void startGame();
}
