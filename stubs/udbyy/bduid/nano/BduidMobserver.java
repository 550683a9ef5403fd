// Stand-in for the UDB bduid protobuf messages: Baidu uid -> YY uid lookup on the ent channel.
package udbyy.bduid.nano;

import com.garvato.core.ent.protos.EntMessageNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * message GetYYUIDMobReq { repeated int64 bDUID = 1; }
 * message GetYYUIDMobRes { int32 rescode = 1; map&lt;int64, int64&gt; bDUID2YYUID = 2; }
 * Ent max type 3308, min 1 (request) and 2 (response).
 */
public interface BduidMobserver {

    Uint32 MAX_TYPE = new Uint32(3308);

    final class GetYYUIDMobReq extends EntMessageNano {
        public static final Uint32 MIN_TYPE = new Uint32(1);

        public long[] bDUID = WireFormatNano.EMPTY_LONG_ARRAY;

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            for (long v : bDUID) {
                output.writeInt64(1, v);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            for (long v : bDUID) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, v);
            }
            return size;
        }

        @Override
        public GetYYUIDMobReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    append(input.readInt64());
                } else if (tag == 10) {
                    int limit = input.pushLimit(input.readRawVarint32());
                    while (input.getBytesUntilLimit() > 0) {
                        append(input.readInt64());
                    }
                    input.popLimit(limit);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        private void append(long v) {
            long[] a = Arrays.copyOf(bDUID, bDUID.length + 1);
            a[bDUID.length] = v;
            bDUID = a;
        }
    }

    final class GetYYUIDMobRes extends EntMessageNano {
        public static final Uint32 MIN_TYPE = new Uint32(2);

        public int rescode;
        public Map<Long, Long> bDUID2YYUID = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (rescode != 0) {
                output.writeInt32(1, rescode);
            }
            InternalNano.serializeMapField(output, bDUID2YYUID, 2, InternalNano.TYPE_INT64, InternalNano.TYPE_INT64);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (rescode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, rescode);
            }
            return size + InternalNano.computeMapFieldSize(bDUID2YYUID, 2, InternalNano.TYPE_INT64, InternalNano.TYPE_INT64);
        }

        @Override
        public GetYYUIDMobRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    rescode = input.readInt32();
                } else if (tag == 18) {
                    bDUID2YYUID = InternalNano.mergeMapEntry(input, bDUID2YYUID, MapFactories.getMapFactory(),
                            InternalNano.TYPE_INT64, InternalNano.TYPE_INT64, null, 8, 16);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
