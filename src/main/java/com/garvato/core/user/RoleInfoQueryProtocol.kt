/*
 * Defines the wire format for a role-information lookup. The request packs a user id and a string
 * map into bytes. The response unpacks a result, a user id, a role and a string map, in that fixed
 * order. Both classes share one max type and are told apart by their min type.
 */
package com.garvato.core.user

import com.yy.mobile.yyprotocol.core.ByteString
import com.yy.mobile.yyprotocol.core.MarshalContainer
import com.yy.mobile.yyprotocol.core.Pack
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.UnmarshalContainer
import com.yy.mobile.yyprotocol.core.Unpack
import com.garvato.core.ent.protos.IEntProtocol

class RoleInfoQueryProtocol {
    /**
     * Outgoing request: only its encode side does any work, so calling unString leaves its fields
     * unchanged.
     */
    class PMobileYYRoleInfoQueryReq : IEntProtocol {
        var uid: Uint32 = Uint32(0)
        var extendInfo = hashMapOf<String, String>()

        override fun unString(bs: ByteString?) {
        }

        /**
         * Writes uid first and then the map into a fresh Pack, and the peer must read them in that
         * order; nothing is stored if bs is null.
         */
        override fun toString(bs: ByteString?) {
            val pack = Pack()
            pack.push(uid)
            MarshalContainer.marshalMapStringString(pack, extendInfo)
            bs?.bytes = pack.toBytes()
        }

        override fun getMaxType(): Uint32 {
            return MSG_MAX_MOBILE_YY_ROLE
        }

        override fun getMinType(): Uint32 {
            return MSG_MIN_MOBILE_YY_ROLE_INFO_REQ
        }

    }

    class PMobileYYRoleInfoQueryRes : IEntProtocol {

        var result: Uint32 = Uint32(0)
        var uid: Uint32 = Uint32(0)
        var role: Uint32 = Uint32(0)
        var extendInfo = hashMapOf<String, String>()

        /**
         * Fields must be popped in exactly the order the peer wrote them, or every later value is
         * misread; the map entries are filled into the existing extendInfo instance rather than a
         * new one.
         */
        override fun unString(bs: ByteString?) {
            val unpack = Unpack(bs?.bytes)
            result = unpack.popUint32()
            uid = unpack.popUint32()
            role = unpack.popUint32()
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo)
        }

        override fun toString(bs: ByteString?) {

        }

        override fun getMaxType(): Uint32 {
            return MSG_MAX_MOBILE_YY_ROLE
        }

        override fun getMinType(): Uint32 {
            return MSG_MIN_MOBILE_YY_ROLE_INFO_RES
        }

    }

    companion object {
        /**
         * The max type is shared by request and response, while min type 1 or 2 tells them apart.
         */
        private val MSG_MAX_MOBILE_YY_ROLE = Uint32(3225)
        private val MSG_MIN_MOBILE_YY_ROLE_INFO_REQ = Uint32(1)
        private val MSG_MIN_MOBILE_YY_ROLE_INFO_RES = Uint32(2)
    }
}
