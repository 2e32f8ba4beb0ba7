package com.brirevan.im.core.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.status.PushInfo;

import java.util.List;

/**
 * 应用调用 PushService 的 AIDL 接口（手写的 Binder 实现）；列表参数以可序列化的 ArrayList 传递
 */
public interface IPushService extends IInterface {

    void setServerConfig(ServerConfig serverConfig) throws RemoteException;

    void updateServerConfig(ServerConfig serverConfig) throws RemoteException;

    void registerCallback(String pkg, PushCallback callback) throws RemoteException;

    void setServerConfigList(List<ServerConfig> serverList) throws RemoteException;

    void setDetectConfigList(List<DetectConfig> detectConfigs) throws RemoteException;

    PushInfo getPushInfo(String pkgName) throws RemoteException;

    void sendMessage(String pkgName, byte[] data, int id) throws RemoteException;

    void forwardMessage(String pkgName, byte[] data, int id) throws RemoteException;

    void startPush() throws RemoteException;

    void stopPush() throws RemoteException;

    abstract class Stub extends Binder implements IPushService {
        private static final String DESCRIPTOR = "com.brirevan.im.core.push.IPushService";

        static final int TRANSACTION_setServerConfig = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_updateServerConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setServerConfigList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setDetectConfigList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPushInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_forwardMessage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_startPush = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_stopPush = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setServerConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    setServerConfig((ServerConfig) data.readSerializable());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateServerConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    updateServerConfig((ServerConfig) data.readSerializable());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(data.readString(), PushCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setServerConfigList: {
                    data.enforceInterface(DESCRIPTOR);
                    setServerConfigList((List<ServerConfig>) data.readSerializable());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDetectConfigList: {
                    data.enforceInterface(DESCRIPTOR);
                    setDetectConfigList((List<DetectConfig>) data.readSerializable());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPushInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    PushInfo result = getPushInfo(data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    sendMessage(data.readString(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_forwardMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    forwardMessage(data.readString(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPush: {
                    data.enforceInterface(DESCRIPTOR);
                    startPush();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopPush: {
                    data.enforceInterface(DESCRIPTOR);
                    stopPush();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setServerConfig(ServerConfig serverConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeSerializable((java.io.Serializable) serverConfig);
                    remote.transact(TRANSACTION_setServerConfig, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateServerConfig(ServerConfig serverConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeSerializable((java.io.Serializable) serverConfig);
                    remote.transact(TRANSACTION_updateServerConfig, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String pkg, PushCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setServerConfigList(List<ServerConfig> serverList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeSerializable(serverList == null ? null : new java.util.ArrayList<>(serverList));
                    remote.transact(TRANSACTION_setServerConfigList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDetectConfigList(List<DetectConfig> detectConfigs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeSerializable(detectConfigs == null ? null : new java.util.ArrayList<>(detectConfigs));
                    remote.transact(TRANSACTION_setDetectConfigList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PushInfo getPushInfo(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    remote.transact(TRANSACTION_getPushInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? PushInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(String pkgName, byte[] body, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeByteArray(body);
                    data.writeInt(id);
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void forwardMessage(String pkgName, byte[] body, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeByteArray(body);
                    data.writeInt(id);
                    remote.transact(TRANSACTION_forwardMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startPush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startPush, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopPush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopPush, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
