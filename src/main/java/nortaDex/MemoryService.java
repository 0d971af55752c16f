/*
 * Server side of IMemoryService: keeps a list of named shared-memory regions, each holding the
 * descriptor returned by the native getShareMem call and the size it was asked for. createFD adds
 * an entry only for a name not yet in the list, the lookups search the list by name, and
 * destoryShareMemory passes the descriptor to closefd and drops the entry. Every method that
 * touches the list is synchronized on this object, so concurrent binder threads see one consistent
 * list.
 */
package nortaDex;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class MemoryService extends IMemoryService.Stub 
{
	public native int getShareMem(String name, int size);
	public native void closefd(int fd);
	
	class ShareMemory{
		public int fd = -1;
		public String name = "";
		public int size = 0;

		public ShareMemory() {}
	}
	
	List<ShareMemory> mlistFd = null;
	
	
	static {
		// Loads the native library behind getShareMem and closefd; it runs once, when the class is
		// first initialised, before any native call.
		System.loadLibrary("memoryService");
	}
	
	public MemoryService()
	{
		mlistFd = new ArrayList<ShareMemory>();
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	

	@Override
	public synchronized int createFD(String name, int size) {
		boolean bfind = false;
		for (int i = 0; i < mlistFd.size(); i++) {
			ShareMemory memory = mlistFd.get(i);
			if (memory.name.equals(name)) {
				bfind = true;
				break;
			}
		}
		
		if (bfind) {
			return -1;
		}
		
		int fd;
		ShareMemory memory = new ShareMemory();
		fd = getShareMem(name, size);
		if (-1 != fd) {			
			memory.fd = fd;
			memory.size = size;
			memory.name = name;
			mlistFd.add(memory);
		}
		else {
			YlLog.e("MemoryService", "createFD failed!" + memory.name + " " + name);
		}

		return fd;
	}
	@Override
	public synchronized int getShareMemorySize(String name) {
		for (int i = 0; i < mlistFd.size(); i++) {
			ShareMemory memory = mlistFd.get(i);
			if (memory.name.equals(name)) {
				return memory.size;
			}
		}
		
		return 0;
	}
	
	@Override
	public synchronized int getFD(String name, int size) {
		for (int i = 0; i < mlistFd.size(); i++) {
			ShareMemory memory = mlistFd.get(i);
			if (memory.name.equals(name)) {
				return memory.fd;
			}
		}
		
		return -1;
	}
	
	@Override
	public synchronized void destoryShareMemory(String name) {
		for (int i = 0; i < mlistFd.size(); i++) {
			ShareMemory memory = mlistFd.get(i);
			if (memory.name.equals(name)) {
				closefd(memory.fd);
				mlistFd.remove(i);
				break;
			}
		}
		
	}


}
