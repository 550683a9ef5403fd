/*
 * Defines the wire messages for following anchors and querying followed friends, each an
 * IEntProtocol whose max and min type are static fields returned by getMaxType and getMinType. A
 * request is filled through its public fields and packed by toString(ByteString) with Pack. A
 * reply is filled by unString(ByteString), popping fields in the server's order. List replies
 * carry each item as a map keyed by the ItemKey constants. registerProtocols hands every message
 * class to ProtosMapper.
 */
package com.garvato.core.subscribe;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages of the follow (book anchor) and attention-friend service. Every message shares one max
 * type and is told apart by its min type; each response's min type is its request's plus one.
 * Request classes only encode in toString, response classes only decode in unString.
 */
public class SubscribeProtocol {

    /**
     * Its only value is the sMaxType of every message class in this file, so all of them share one
     * max type and the min type alone picks the class.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0x00000C26);
    }

    /**
     * Constants come in request and response pairs, for example BOOK_ANCHOR_NUM_REQ 0x45 answered
     * by BOOK_ANCHOR_NUM_RSP 0x46; BOOK_LIVING_NUM_REQ at 0x51 has no response entry in this
     * table.
     */
    public static class MsgMinType {
        /**
         * Min types run from 0x41 to 0x58, clear of the log-collect range 0x91-0x97 that shares
         * this max type.
         */
        public static final Uint32 BOOK_ANCHOR_REQ = new Uint32(0x41);                    //关注/取消关注请求
        public static final Uint32 BOOK_ANCHOR_RSP = new Uint32(0x42);
        public static final Uint32 BOOK_ANCHOR_LIST_INFO_REQ = new Uint32(0x43);          //关注列表请求
        public static final Uint32 BOOK_ANCHOR_LIST_INFO_RSP = new Uint32(0x44);
        public static final Uint32 BOOK_ANCHOR_NUM_REQ = new Uint32(0x45);                //粉丝数请求
        public static final Uint32 BOOK_ANCHOR_NUM_RSP = new Uint32(0x46);
        public static final Uint32 BOOK_ANCHOR_BATCH_REQ = new Uint32(0x47);              //批量查询是否关注
        public static final Uint32 BOOK_ANCHOR_BATCH_RSP = new Uint32(0x48);
        public static final Uint32 BOOK_ANCHOR_SINGLE_REQ = new Uint32(0x49);             //单个查询是否关注
        public static final Uint32 BOOK_ANCHOR_SINGLE_RSP = new Uint32(0x4A);
        public static final Uint32 ATTENTION_FRIEND_NUM_REQ = new Uint32(0x4B);           //关注的好友数
        public static final Uint32 ATTENTION_FRIEND_NUM_RSP = new Uint32(0x4C);
        public static final Uint32 ATTENTION_FRIEND_LIST_REQ = new Uint32(0x4D);          //关注的好友列表
        public static final Uint32 ATTENTION_FRIEND_LIST_RSP = new Uint32(0x4E);
        public static final Uint32 BOOK_ANCHOR_LIVING_NUM_REQ = new Uint32(0x4F);         //关注的主播正在直播数
        public static final Uint32 BOOK_ANCHOR_LIVING_NUM_RSP = new Uint32(0x50);
        public static final Uint32 BOOK_LIVING_NUM_REQ = new Uint32(0x51);
        /**
         * The three requests from here on send uid as Uint64, unlike the Uint32 uid of the
         * requests above.
         */
        public static final Uint32 QUERY_FRIEND_NO_BOOk_REQ = new Uint32(0x53);           //未关注的好友
        public static final Uint32 QUERY_FRIEND_NO_BOOk_RSP = new Uint32(0x54);
        public static final Uint32 BATCH_BOOK_ANCHOR_REQ = new Uint32(0x55);              //批量关注
        public static final Uint32 BATCH_BOOK_ANCHOR_RSP = new Uint32(0x56);
        public static final Uint32 QUERY_TWOWAY_BOOk_NO_FRIEND_REQ = new Uint32(0x57);    //互相关注但不是好友
        public static final Uint32 QUERY_TWOWAY_BOOk_NO_FRIEND_RSP = new Uint32(0x58);
    }

    /**
     * Keys of one item of BookAnchorListInfoRsp.anchorList. Uid, name and logo share their
     * numbers with AttentionFriendListItemKey, and the living keys are read from friend items too.
     */
    public static class BookAnchorListItemKey {
        /**
         * Item values are Strings in the decoded maps, so numeric entries such as ITEM_FANCOUNT or
         * ITEM_SYSTEMLOGO_IDX reach the reader as text and must be converted to fill the int and
         * long fields of SubscribeInfo.
         */
        public static final Uint32 ITEM_UID = new Uint32(1);
        public static final Uint32 ITEM_NAME = new Uint32(2);
        public static final Uint32 ITEM_CUSTOMLOGO_URL = new Uint32(3);
        public static final Uint32 ITEM_SYSTEMLOGO_IDX = new Uint32(4);
        public static final Uint32 ITEM_SHENJIA = new Uint32(5);
        public static final Uint32 ITEM_ANCHORLEVEL = new Uint32(6);
        public static final Uint32 ITEM_FANRANK = new Uint32(7);
        public static final Uint32 ITEM_INTIMACYLEVEL = new Uint32(8);
        public static final Uint32 ITEM_ISLIVING = new Uint32(9);
        public static final Uint32 ITEM_LIVING_TOPCID = new Uint32(10);
        public static final Uint32 ITEM_LIVING_SUBCID = new Uint32(11);
        public static final Uint32 ITEM_FANCOUNT = new Uint32(12);
        public static final Uint32 ITEM_ANCHOR_AUTH_V = new Uint32(13);
        public static final Uint32 ITEM_IS_LOVE = new Uint32(14);
        public static final Uint32 ITEM_TOKEN = new Uint32(15);

        /**
         * A value, not a key: it marks the living state of an item, yet it equals ITEM_UID
         * numerically, so used as a map key it would read the uid entry.
         */
        public static final Uint32 LIVE_STATUS_IS_LIVING = new Uint32(1);
    }

    /**
     * Keys of one item of AttentionFriendListRsp.friendList.
     */
    public static class AttentionFriendListItemKey {
        public static final Uint32 ITEM_FRIEND_UID = new Uint32(1);
        public static final Uint32 ITEM_FRIEND_NICK_NAME = new Uint32(2);
        public static final Uint32 ITEM_FRIEND_CUSTOMLOGO_URL = new Uint32(3);
        public static final Uint32 ITEM_FRIEND_SYSTEMLOGO_IDX = new Uint32(4);
    }

    /**
     * Asks for one page of the anchors that uid follows, the window given by offset and size; all
     * three travel as Uint32, so uid must fit in 32 bits.
     */
    public static class BookAnchorListInfoReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_LIST_INFO_REQ;
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);

        /**
         * Both type getters return the class-wide statics, so every instance of a message reports
         * the same pair, and the statics can be read without an instance.
         */
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Pack writes in push order, so the sequence uid, offset, size is the message layout;
         * reordering or inserting a push changes the bytes the server sees. The same holds for
         * every toString(ByteString) below.
         */
        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(offset);
            pack.push(size);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        /**
         * The no-argument toString is the ordinary Object text for logs, an overload apart from
         * the wire method above that writes nothing to the message.
         */
        @Override
        public String toString() {
            return "BookAnchorListInfoReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * One page of followed anchors: each element of anchorList maps BookAnchorListItemKey entries
     * to their values, and BOOK_ANCHOR_LIST_IS_END (1) is the endFlag value for the last page.
     */
    public static class BookAnchorListInfoRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_LIST_INFO_RSP;
        public static final Uint32 BOOK_ANCHOR_LIST_IS_END = new Uint32(1);
        public Uint32 uid = new Uint32(0);
        /**
         * Starts as an empty ArrayList, not null, so it can be iterated even before decoding.
         */
        public List<Map<Uint32, String>> anchorList = new ArrayList<>();
        public Uint32 endFlag = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Replies are never packed here, so encoding leaves bs untouched.
         */
        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Pops uid, the anchor maps, then endFlag in wire order; popping in another order
            // would read list bytes as numbers. The list helper fills the field's own list.
            Unpack unpack = new Unpack(bs.getBytes());
            uid = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapUint32String(unpack, anchorList);
            endFlag = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "BookAnchorListInfoRsp{" +
                    "uid=" + uid +
                    ", anchorList=" + anchorList +
                    ", endFlag=" + endFlag +
                    '}';
        }
    }

    /**
     * Follows or unfollows anchorId: action must be set to BOOK_ACTION_BOOK (1) or
     * BOOK_ACTION_CANCEL (2), since its default 0 is neither. anchorId travels as Uint32.
     */
    public static class BookAnchorReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_REQ;
        public static final Uint32 BOOK_ACTION_BOOK = new Uint32(1);
        public static final Uint32 BOOK_ACTION_CANCEL = new Uint32(2);
        public Uint32 action = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            // Layout is action, anchorId, then extendInfo; the map is marshalled without any
            // check, so an empty map still takes its place in the layout.
            Pack pack = new Pack();
            pack.push(action);
            pack.push(anchorId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "BookAnchorReq{" +
                    "action=" + action +
                    ", anchorId=" + anchorId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to BookAnchorReq; it echoes action and anchorId, so one handler can tell a follow
     * reply from an unfollow reply and see which anchor it concerns.
     */
    public static class BookAnchorRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_RSP;
        public static final Uint32 BOOK_ANCHOR_SUCCESS = new Uint32(0);
        /**
         * extendInfo key of the server's error text.
         */
        public static final String KEY_ERROR_MSG = "errMsg";
        public Uint32 result = new Uint32(0);
        public Uint32 action = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        /**
         * Optional reply data; the only key named in this class is KEY_ERROR_MSG.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Success means result equals BOOK_ANCHOR_SUCCESS (0), and any nonzero code is a failure.
         * Because result also starts at 0, the check only means something after unString has run.
         */
        public boolean isSuccess() {
            return BOOK_ANCHOR_SUCCESS.equals(result);
        }

        /**
         * Null when extendInfo has no errMsg entry or was set to null, so a failed reply without
         * that key gives no text.
         */
        public String getErrorMsg() {
            return extendInfo == null ? null : extendInfo.get(KEY_ERROR_MSG);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Result is read first, ahead of the echoed action and anchorId, unlike the request,
            // which begins with action; extendInfo comes last.
            Unpack unpack = new Unpack(bs.getBytes());
            result = unpack.popUint32();
            action = unpack.popUint32();
            anchorId = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "BookAnchorRsp{" +
                    "result=" + result +
                    ", action=" + action +
                    ", anchorId=" + anchorId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * A single-field query: only uid is sent, as Uint32, and BookAnchorNumRsp answers with the
     * same uid and a count.
     */
    public static class BookAnchorNumReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_NUM_REQ;
        public Uint32 uid = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(uid);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "BookAnchorNumReq{" +
                    "uid=" + uid +
                    '}';
        }
    }

    /**
     * uid echoes the request so a reply can be paired with the user asked about; count is a Uint32
     * and so cannot be negative.
     */
    public static class BookAnchorNumRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_NUM_RSP;
        public Uint32 uid = new Uint32(0);
        public Uint32 count = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            uid = unpack.popUint32();
            count = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "BookAnchorNumRsp{" +
                    "uid=" + uid +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Same body as BookAnchorNumReq, uid only; the min type alone separates the two queries, and
     * BookAnchorLivingNumRsp replies with uid and count.
     */
    public static class BookAnchorLivingNumReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_LIVING_NUM_REQ;
        public Uint32 uid = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(uid);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "BookAnchorLivingNumReq{" +
                    "uid=" + uid +
                    '}';
        }
    }

    public static class BookAnchorLivingNumRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_LIVING_NUM_RSP;
        public Uint32 uid = new Uint32(0);
        public Uint32 count = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Reads uid then count, the same two-field layout as BookAnchorNumRsp.
            Unpack unpack = new Unpack(bs.getBytes());
            uid = unpack.popUint32();
            count = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "BookAnchorLivingNumRsp{" +
                    "uid=" + uid +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Its body matches BookAnchorLivingNumReq byte for byte; only min type 0x51 tells the server
     * which query is meant.
     */
    public static class BookLivingNumReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_LIVING_NUM_REQ;
        public Uint32 uid = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(uid);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "BookLivingNumReq{" +
                    "uid=" + uid +
                    '}';
        }
    }

    /**
     * Asks how many friends uid follows, with uid as the only field; AttentionFriendNumRsp answers
     * with uid and count in that order.
     */
    public static class AttentionFriendNumReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.ATTENTION_FRIEND_NUM_REQ;
        public Uint32 uid = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(uid);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "AttentionFriendNumReq{" +
                    "uid=" + uid +
                    '}';
        }
    }

    public static class AttentionFriendNumRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.ATTENTION_FRIEND_NUM_RSP;
        public Uint32 uid = new Uint32(0);
        public Uint32 count = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            uid = unpack.popUint32();
            count = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "AttentionFriendNumRsp{" +
                    "uid=" + uid +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Same layout as BookAnchorListInfoReq, with uid, offset and size as Uint32, but under its own
     * min type.
     */
    public static class AttentionFriendListReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.ATTENTION_FRIEND_LIST_REQ;
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(offset);
            pack.push(size);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "AttentionFriendListReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * Unlike BookAnchorListInfoRsp, this reply echoes offset and size after the friend list and
     * before endFlag; ATTENTION_FRIEND_LIST_IS_END (1) is the last-page value.
     */
    public static class AttentionFriendListRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.ATTENTION_FRIEND_LIST_RSP;
        public static final Uint32 ATTENTION_FRIEND_LIST_IS_END = new Uint32(1);
        public Uint32 uid = new Uint32(0);
        public List<Map<Uint32, String>> friendList = new ArrayList<>();
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Uint32 endFlag = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Order is uid, friend maps, offset, size, endFlag; skipping the two echoed fields
            // would make endFlag read the offset instead.
            Unpack unpack = new Unpack(bs.getBytes());
            uid = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapUint32String(unpack, friendList);
            offset = unpack.popUint32();
            size = unpack.popUint32();
            endFlag = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "AttentionFriendListRsp{" +
                    "uid=" + uid +
                    ", friendList=" + friendList +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", endFlag=" + endFlag +
                    '}';
        }
    }

    /**
     * Asks, for uid, the follow state of every anchor in anchorUidset in one round trip, each id
     * as Uint32.
     */
    public static class BookAnchorBatchReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_BATCH_REQ;
        public Uint32 uid = new Uint32(0);
        /**
         * A List, so duplicate ids are sent as given; nothing here removes them.
         */
        public List<Uint32> anchorUidset = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            // Layout is uid, then the Uint32 collection, then extendInfo, which is written even
            // when empty.
            Pack pack = new Pack();
            pack.push(uid);
            MarshalContainer.marshalColUint32(pack, anchorUidset);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "BookAnchorBatchReq{" +
                    "uid=" + uid +
                    ", anchorUidset=" + anchorUidset +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * anchorList is keyed by Uint32, so a lookup with a Long compiles, because Map.get takes
     * Object, yet finds nothing; the key must be a Uint32.
     */
    public static class BookAnchorBatchRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_BATCH_RSP;
        public Uint32 uid = new Uint32(0);
        /**
         * Anchor uid to state; 1 means followed.
         */
        public Map<Uint32, Uint32> anchorList = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Reads uid, then the anchor-to-state map.
            Unpack unpack = new Unpack(bs.getBytes());
            uid = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32Uint32(unpack, anchorList);
        }

        @Override
        public String toString() {
            return "BookAnchorBatchRsp{" +
                    "uid=" + uid +
                    ", anchorList=" + anchorList +
                    '}';
        }
    }

    /**
     * Single-anchor form of the batch query: uid asks about objectId, both packed as Uint32 in
     * that order.
     */
    public static class BookAnchorSingleReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_SINGLE_REQ;
        public Uint32 uid = new Uint32(0);
        public Uint32 objectId = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(objectId);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "BookAnchorSingleReq{" +
                    "uid=" + uid +
                    ", objectId=" + objectId +
                    '}';
        }
    }

    /**
     * Echoes uid and objectId before result, so replies to several single queries in flight can be
     * matched to the query each answers.
     */
    public static class BookAnchorSingleRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BOOK_ANCHOR_SINGLE_RSP;
        public Uint32 uid = new Uint32(0);
        public Uint32 objectId = new Uint32(0);
        public Uint32 result = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            uid = unpack.popUint32();
            objectId = unpack.popUint32();
            result = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "BookAnchorSingleRsp{" +
                    "uid=" + uid +
                    ", objectId=" + objectId +
                    ", result=" + result +
                    '}';
        }
    }

    /**
     * uid is a plain long, wrapped in Uint64 only while packing; for example, uid 5000000000 is
     * above the Uint32 maximum of 4294967295, so it fits here but not in the other requests'
     * Uint32 uid fields. userList stays Uint32.
     */
    public static class PBatchBookAnchorReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BATCH_BOOK_ANCHOR_REQ;
        public long uid;
        public List<Uint32> userList = new ArrayList<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(new Uint64(uid));
            MarshalContainer.marshalColUint32(pack, userList);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "PBatchBookAnchorReq{" +
                    "uid=" + uid +
                    ", userList=" + userList +
                    '}';
        }
    }

    /**
     * The whole reply is one Uint32 result, kept as an int; no per-user outcome comes back.
     */
    public static class PBatchBookAnchorRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.BATCH_BOOK_ANCHOR_RSP;
        public int result;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            result = unpack.popUint32().intValue();
        }

        @Override
        public String toString() {
            return "PBatchBookAnchorRsp{" +
                    "result=" + result +
                    '}';
        }
    }

    /**
     * Sends only the uid, as Uint64.
     */
    public static class PQueryFriendNoBookReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.QUERY_FRIEND_NO_BOOk_REQ;
        public long uid;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(new Uint64(uid));
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "PQueryFriendNoBookReq{" +
                    "uid=" + uid +
                    '}';
        }
    }

    public static class PQueryFriendNoBookRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.QUERY_FRIEND_NO_BOOk_RSP;
        public int result;
        /**
         * Uids of friends the user does not follow yet.
         */
        public List<Long> noBookList = new ArrayList<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Decodes result, then a collection of Uint64 into a temporary list, and adds each one
            // as a long to noBookList in decoded order, so callers deal only with plain Long
            // values.
            Unpack unpack = new Unpack(bs.getBytes());
            result = unpack.popUint32().intValue();
            List<Uint64> uids = new ArrayList<>();
            UnmarshalContainer.unmarshalColUint64(unpack, uids);
            for (Uint64 uid : uids) {
                noBookList.add(uid.longValue());
            }
        }

        @Override
        public String toString() {
            return "PQueryFriendNoBookRsp{" +
                    "result=" + result +
                    ", noBookList=" + noBookList +
                    '}';
        }
    }

    /**
     * Same body as PQueryFriendNoBookReq, uid as Uint64, under min type 0x57.
     */
    public static class PQueryTwoWayBookNoFriendReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.QUERY_TWOWAY_BOOk_NO_FRIEND_REQ;
        public long uid;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            pack.push(new Uint64(uid));
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "PQueryTwoWayBookNoFriendReq{" +
                    "uid=" + uid +
                    '}';
        }
    }

    /**
     * Carries only result and size; no uid list is decoded, just the single size number.
     */
    public static class PQueryTwoWayBookNoFriendRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.QUERY_TWOWAY_BOOk_NO_FRIEND_RSP;
        public int result;
        public int size;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            // result first, then size, each popped as Uint32 and narrowed to int.
            result = unpack.popUint32().intValue();
            size = unpack.popUint32().intValue();
        }

        @Override
        public String toString() {
            return "PQueryTwoWayBookNoFriendRsp{" +
                    "result=" + result +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * 注册消息解析
     */
    public static void registerProtocols() {
        // The array lists all twenty-three message classes declared above, requests and replies
        // alike; a new message class left out of it is not handed to ProtosMapper.
        ProtosMapper.add(new Class[]{
                BookAnchorListInfoReq.class,
                BookAnchorListInfoRsp.class,
                BookAnchorReq.class,
                BookAnchorRsp.class,
                BookAnchorNumReq.class,
                BookAnchorNumRsp.class,
                BookAnchorLivingNumReq.class,
                BookAnchorLivingNumRsp.class,
                BookLivingNumReq.class,
                AttentionFriendNumReq.class,
                AttentionFriendNumRsp.class,
                AttentionFriendListReq.class,
                AttentionFriendListRsp.class,
                BookAnchorBatchReq.class,
                BookAnchorBatchRsp.class,
                BookAnchorSingleReq.class,
                BookAnchorSingleRsp.class,
                PBatchBookAnchorReq.class,
                PBatchBookAnchorRsp.class,
                PQueryFriendNoBookReq.class,
                PQueryFriendNoBookRsp.class,
                PQueryTwoWayBookNoFriendReq.class,
                PQueryTwoWayBookNoFriendRsp.class});
    }
}
