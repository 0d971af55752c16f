/*
 * Defines a Binder IPC contract for named shared-memory regions, addressed by a string name.
 * Through it a caller can create a region, fetch its file descriptor, query its size and destroy
 * it. Stub is the server side: onTransact unpacks each incoming Parcel by transaction code, calls
 * the matching abstract method, and sends descriptors back as ParcelFileDescriptor objects. Proxy
 * is the client side; it packs the same arguments in the same order and unpacks the reply.
 * asInterface chooses between the local Stub and a new Proxy, so callers use one interface either
 * way, and the write order in Proxy must stay in step with the read order in onTransact.
 */
package nortaDex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.IOException;

public interface IMemoryService extends IInterface {
    public int getFD (String name, int size);
    public void destoryShareMemory (String name);
    public int createFD(String name, int size);
    public int getShareMemorySize(String name);


    public static abstract class Stub extends Binder implements IMemoryService {
        /**
         * Every Proxy call writes this string as the interface token, and the server checks it
         * with enforceInterface, so both processes must use the same string or calls that enforce
         * it fail.
         */
        public static final String DESCRIPTOR = "com.example.serverdemo.IMemoryService";
        /**
         * Both Proxy.transact and onTransact use these transaction codes; changing one side
         * without the other routes calls to the wrong case.
         */
        static final int TRANSACTION_getFileDescriptor = 1;
        static final int TRANSACTION_createFileDescriptor = 2;
        static final int TRANSACTION_destoryFileDescriptor = 3;
        static final int TRANSACTION_getShareMemorySize = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.example.serverdemo.IMemoryService interface,
         * generating a proxy if needed.
         */
        public static IMemoryService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls run directly without
            // Parcel marshalling; across processes it returns null, and a Proxy wraps the binder
            // instead.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMemoryService))) {
                return ((IMemoryService) iin);
            }
            return new IMemoryService.Stub.Proxy(obj);
        }


        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getFileDescriptor: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them: the name string, then the
                    // size int.
                    int _result = this.getFD(data.readString(), data.readInt());
                    reply.writeNoException();
                    // The reply is a flag int followed, only when the flag is 1, by a
                    // ParcelFileDescriptor. Any result of 0 or below, for example the -1 that
                    // MemoryService.getFD returns for an unknown name, is sent as flag 0 with no
                    // descriptor.
                    if ((_result <= 0)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        try {
                            // fromFd duplicates the descriptor, so the service's own fd stays
                            // open, and the binder driver then gives the receiving process its own
                            // descriptor for the same memory.
                            ParcelFileDescriptor fileDescript = ParcelFileDescriptor.fromFd(_result);
                            fileDescript.writeToParcel(reply, 0);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                case TRANSACTION_createFileDescriptor: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same reply layout as the get case; a name that already exists makes
                    // MemoryService.createFD return -1, which is sent as flag 0.
                    int _result = this.createFD(data.readString(), data.readInt());
                    reply.writeNoException();
                    if ((_result <= 0)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        try {
                            ParcelFileDescriptor fileDescript = ParcelFileDescriptor.fromFd(_result);
                            fileDescript.writeToParcel(reply, 0);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                case TRANSACTION_destoryFileDescriptor: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing is written to the reply, and Proxy.destoryShareMemory reads nothing
                    // back.
                    this.destoryShareMemory(data.readString());
                    return true;
                }
                case TRANSACTION_getShareMemorySize: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getShareMemorySize(data.readString());
                    // Only the size int is written, with no exception header, matching
                    // Proxy.getShareMemorySize, which reads the int at once without calling
                    // readException.
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }


        static class Proxy implements IMemoryService {
            /**
             * Every call is sent through this remote binder, and asBinder hands it back so the
             * proxy can be passed on.
             */
            private IBinder mRemoteBinder = null;

            public Proxy(IBinder binder) {
                mRemoteBinder = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemoteBinder;
            }


            @Override
            public int getFD(String name, int size) {
                // Both parcels come from the pool and are recycled in finally, whether or not
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Stays -1 when the server sends flag 0 or when the call throws RemoteException,
                // which is caught and logged rather than passed up.
                int _result = -1;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(size);


                    mRemoteBinder.transact(Stub.TRANSACTION_getFileDescriptor, _data, _reply, 0);
                    // Raises any exception the server recorded before the payload is read; the
                    // flag int comes next.
                    _reply.readException();
                    int res = _reply.readInt();
                    if (res == 1) {
                        // detachFd hands the raw descriptor number to the caller, who then owns it
                        // and must close it, since the ParcelFileDescriptor no longer does.
                        _result = ParcelFileDescriptor.CREATOR.createFromParcel(_reply).detachFd();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();

                } finally {
                    _data.recycle();
                    _reply.recycle();
                }

                return _result;
            }

            @Override
            public int getShareMemorySize(String name) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // 0 is returned both for a name the server does not know and when the call fails.
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);

                    mRemoteBinder.transact(Stub.TRANSACTION_getShareMemorySize, _data, _reply, 0);
                    _result = _reply.readInt();

                } catch (RemoteException e) {
                    e.printStackTrace();

                } finally {
                    _data.recycle();
                    _reply.recycle();
                }

                return _result;
            }

            @Override
            public int createFD(String name, int size) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Mirrors getFD: the result stays -1 unless the server created the region and sent
                // flag 1 followed by a descriptor.
                int _result = -1;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(size);

                    mRemoteBinder.transact(Stub.TRANSACTION_createFileDescriptor, _data, _reply, 0);
                    _reply.readException();
                    int res = _reply.readInt();
                    if (res == 1) {
                        _result = ParcelFileDescriptor.CREATOR.createFromParcel(_reply).detachFd();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();

                } finally {
                    _data.recycle();
                    _reply.recycle();
                }

                return _result;
            }

            @Override
            public void destoryShareMemory(String name) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);

                    // Sent synchronously with flags 0, so it returns only after the server's
                    // handler has run; nothing is read from the reply.
                    mRemoteBinder.transact(Stub.TRANSACTION_destoryFileDescriptor, _data, _reply, 0);

                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }
        }

    }

}
