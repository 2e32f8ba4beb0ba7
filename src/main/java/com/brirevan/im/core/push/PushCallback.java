package com.brirevan.im.core.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.im.core.common.status.PushInfo;

/**
 * PushService 回调应用的 AIDL 接口（手写的 Binder 实现）
 */
public interface PushCallback extends IInterface {

    void onReceiveData(byte[] body) throws RemoteException;

    void onReceiveInfo(PushInfo pushInfo) throws RemoteException;

    abstract class Stub extends Binder implements PushCallback {
        private static final String DESCRIPTOR = "com.brirevan.im.core.push.PushCallback";
        static final int TRANSACTION_onReceiveData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onReceiveInfo = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PushCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PushCallback) {
                return (PushCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onReceiveData:
                    data.enforceInterface(DESCRIPTOR);
                    onReceiveData(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceiveInfo:
                    data.enforceInterface(DESCRIPTOR);
                    PushInfo info = data.readInt() != 0 ? PushInfo.CREATOR.createFromParcel(data) : null;
                    onReceiveInfo(info);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PushCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveData(byte[] body) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(body);
                    remote.transact(TRANSACTION_onReceiveData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceiveInfo(PushInfo pushInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pushInfo != null) {
                        data.writeInt(1);
                        pushInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onReceiveInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
