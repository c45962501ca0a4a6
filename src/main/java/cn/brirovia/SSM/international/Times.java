/*
 * Parses one stored entry: "HH:mm" start and end become milliseconds since midnight, so "07:15" is
 * 7*3,600,000 + 15*60,000 = 26,100,000, and the day list becomes an int array. A parse error is
 * printed and leaves the later fields at their defaults.
 */
package cn.brirovia.SSM.international;

public class Times {
	public long start;
	public long end;
	public int[] cycle;
	public int dbId;
	public final long mHour = 1000 * 60 * 60;
	public final long mMinute = 60 * 1000;

	public Times(String cycle, String start, String end, int id) {
		this.dbId = id;
		try {
			int hour = Integer.parseInt(start.substring(0, 2));
			int minute = Integer.parseInt(start.substring(3));
			this.start = hour * mHour + minute * mMinute;
			hour = Integer.parseInt(end.substring(0, 2));
			minute = Integer.parseInt(end.substring(3));
			this.end = hour * mHour + minute * mMinute;
			String[] ary = cycle.split(",");
			int length = ary.length;
			this.cycle = new int[length];
			for (int i = 0; i < length; i++) {
				this.cycle[i] = Integer.parseInt(ary[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
