package app;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the unlocked levels in a record store. The static read and write serve Settings too.
 */
public final class LevelStore {

    private static final String STORE = "levels";

    public final void load() {

        byte[] data = read(STORE);
        // Nothing stored yet means only level 1 is open.
        for (int index = 0; index < Levels.unlocked.length; index++) {
            Levels.unlocked[index] = data != null ? index < data.length && data[index] != 0 : index == 0;
        }
    }

    /**
     * With replace true the stored record is overwritten; with false it is only written when the
     * store is still empty.
     */
    public final void save(boolean replace, boolean[] levels) {

        byte[] data = new byte[levels.length];
        for (int index = 0; index < levels.length; index++) {
            data[index] = (byte) (levels[index] ? 1 : 0);
        }
        write(STORE, data, replace);
    }

    static byte[] read(String name) {

        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static void write(String name, byte[] data, boolean replace) {

        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else if (replace) {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
