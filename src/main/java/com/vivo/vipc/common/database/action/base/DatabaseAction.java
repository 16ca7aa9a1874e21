/*
 * Base for one database operation against a content URI: it holds the context, URI, callback and
 * trigger reason, and subclasses supply the action type and the code that runs it. after()
 * attaches the action to an ActionProcessor, creating a new wrapper when none is given, and copies
 * that processor's id so every action in one batch shares it. Builder delegates are created lazily
 * by subclass factories and carry a flag that decides whether SDK-occupied fields may be written.
 * recycle() drops the references and builders.
 */
package com.vivo.vipc.common.database.action.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 所有数据库动作相关底层组件的基类，定义整个库的对外SDK操作接口流程：
 * <ul>
 * <li>所有操作的起点，同时也是本类最核心的作用，是串起整个库的全局流程！</li>
 * <li>在此基础上自由组合，完成一次可靠的数据库事务</li>
 * </ul>
 * <b>此类为SDK内部类，请不要对外提供，或直接使用SDK外部类，不要视图去修改此类的定义，访问级别以保证所有实现类的访问权限为前提，改动无意义</b>
 *
 */
public abstract class DatabaseAction<DA extends DatabaseAction, DAEBD extends DatabaseAction.EntityBuilderDelegate, Result> {

    private static final String TAG = "DatabaseAction";

    //===================================== 真实动作类型【必须跟库中定义的动作类型保持一致】 --start --===========================================

    // 未知
    public static final int ACTION_TYPE_UNKNOWN = 0;
    // 注册进程插入动作
    public static final int ACTION_TYPE_INSERT_REGISTER = 1001;
    // 通知进程插入动作
    public static final int ACTION_TYPE_INSERT_NOTIFICATION = 1002;
    // 注册进程查询动作
    public static final int ACTION_TYPE_QUERY_REGISTER = 3001;
    // 通知进程查询动作
    public static final int ACTION_TYPE_QUERY_NOTIFICATION = 3002;
    // 注册进程更新动作
    public static final int ACTION_TYPE_UPDATE_REGISTER = 2001;
    // 通知进程更新动作
    public static final int ACTION_TYPE_UPDATE_NOTIFICATION = 2002;
    // 注册进程删除动作
    public static final int ACTION_TYPE_DELETE_REGISTER = 4001;
    // 通知进程删除动作
    public static final int ACTION_TYPE_DELETE_NOTIFICATION = 4002;

    /**
     * Source-only marker for int action-type parameters; it is not kept at run time and checks
     * nothing there.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DatabaseActionType {
    }

    //===================================== 真实动作类型 --end --===========================================

    // 唯一ID，与{@link com.vivo.vipc.common.database.action.base.ActionProcessorWrapper#mActionId}保持一致
    protected int mActionId;

    // 参数
    protected Context mContext;
    /**
     * Used as the target and for the producer lookup in checkProducerAndNotify; overrideUri
     * replaces it.
     */
    protected Uri mUri;
    protected DatabaseActionCallBack mDatabaseActionCallBack;

    // 返回
    protected Result mExecuteResult;

    // 扩展
    protected String mOverrideRawWhereClause;
    /**
     * Created on the first beginBuildEntity and reused; beginInternalBuildEntity returns this same
     * delegate.
     */
    protected DAEBD mTableEntityBuilder;
    protected DAEBD mExactlyWhereBuilder;

    // 其他
    protected int mTriggeredReason;

    /**
     * Constructor.
     */
    protected DatabaseAction(Context context, Uri uri, int triggeredReason, DatabaseActionCallBack callback) {
        mContext = context;
        mUri = uri;
        mTriggeredReason = triggeredReason;
        mDatabaseActionCallBack = callback;
    }

    /**
     * 类内部调用，会使用SDK外部传递影响进来的信息，完善SDK内部信息，撮合SDK前后端调用关系
     */
    public ActionProcessor after(ActionProcessor parentActionProcessor) {
        LogUtils.d(TAG, "after: parentActionProcessor=" + parentActionProcessor);
        // With no parent a new wrapper is made, which draws a new id and adds this action; with a
        // parent the action joins it. The id is read from the processor only after the add, so all
        // actions in one processor share it.
        ActionProcessor actionProcessor = parentActionProcessor == null
                ? ActionProcessorWrapper.from(this)
                : parentActionProcessor.addAction(this);
        // actionId即是actionProcessor的actionId
        mActionId = actionProcessor.getActionId();
        LogUtils.d(TAG, "after: done processor=" + actionProcessor);
        return actionProcessor;
    }

    // 需要可覆写
    protected abstract DAEBD createBuildEntity();

    // 需要可覆写
    protected abstract DAEBD createBuildExactlyWhere();

    // 需要可覆写；
    public abstract int getType();

    // 需要可覆写；
    public abstract Result executeOnCurrentThread(int dbVersion);

    //===================================== 通用、重要 --start --===========================================

    /**
     * 具体实现类内部调用
     */
    protected DAEBD beginBuildEntity() {
        // The flag is reset to false on every call, so code building through this delegate cannot
        // write SDK-occupied fields: checkInternalModifying would throw.
        if (mTableEntityBuilder == null) {
            mTableEntityBuilder = createBuildEntity();
        }
        mTableEntityBuilder.setInternalModifying(false);
        return mTableEntityBuilder;
    }

    /**
     * 具体实现类内部调用<br>
     * <b>注意：build exactly where后，虽然会使得本DatabaseAction action不受外部EntityBuilderDelegate的【强行】控制，但是其中的元素依然不能【扭曲】，比如：
     * 往数据库插入的filed的value，应该是本action组织并最终产生出来的，而不是其他action对应的delegate所组织的，因为配置信息的【扭曲】，必然导致后续的高度异常</b>
     */
    protected DAEBD beginBuildExactlyWhere() {
        if (mExactlyWhereBuilder == null) {
            mExactlyWhereBuilder = createBuildExactlyWhere();
        }
        // Unlike the entity delegate, this one opens with the flag set, so every field may be
        // written until endBuildExactlyWhere clears it.
        mExactlyWhereBuilder.setInternalModifying(true);
        return mExactlyWhereBuilder;
    }

    /**
     * SDK内部可使用，外部调用没用。用于格式化类似“on constraint xxxx”sql中某些元素的内容
     */
    public final DAEBD beginInternalBuildEntity() {
        // Same delegate as beginBuildEntity: the flag is cleared there and set again here, and
        // stays set until endBuildEntity or the next beginBuildEntity.
        DAEBD delegate = beginBuildEntity();
        delegate.setInternalModifying(true);
        return delegate;
    }

    /**
     * 具体实现类内部调用
     */
    protected ContentValues buildContentValues() {
        // Null if no entity delegate was begun.
        return mTableEntityBuilder != null ? mTableEntityBuilder.buildContentValues() : null;
    }

    /**
     * 具体实现类内部调用
     */
    protected String buildExactlyWhere() {
        // Null if no exactly-where delegate was begun.
        return mExactlyWhereBuilder != null ? mExactlyWhereBuilder.buildExactlyWhere() : null;
    }

    /**
     * 辅助DatabaseAction子类重写executeOnCurrentThread方法
     */
    protected boolean checkProducerAndNotify() {
        // Without a producer for the URI, the callback, if any, gets code 1003, this action id,
        // the trigger reason and the package name taken from the URI, and false tells the caller
        // to skip the database work.
        if (!VipcDbConstants.checkProducerExist(mContext, mUri)) {
            LogUtils.d(TAG, "checkProducerAndNotify: provider doesn't exist");
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
            return false;
        }
        return true;
    }

    //===================================== 通用、重要 --end --===========================================

    /**
     * 覆写原有where条件的动作
     */
    @SuppressWarnings({"unchecked", "SameParameterValue"})
    protected DA overrideRawWhereClause(String rawWhereClause) {
        mOverrideRawWhereClause = rawWhereClause;
        return (DA) this;
    }

    /**
     * 可覆写uri
     */
    @SuppressWarnings("unchecked")
    public DA overrideUri(Uri uri) {
        // Returns this cast to DA so calls chain; the unchecked cast holds when a subclass names
        // itself as DA.
        mUri = uri;
        return (DA) this;
    }

    public void recycle() {
        LogUtils.d(TAG, "dispose:" + this);
        if (mContext != null) {
            mContext = null;
        }
        if (mUri != null) {
            mUri = null;
        }
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack = null;
        }
        // -1 marks a recycled action, which no longer holds a context, URI or callback.
        mActionId = -1;
        if (mTableEntityBuilder != null) {
            // Builders are recycled before being dropped so they also release their owner and
            // table builder.
            mTableEntityBuilder.recycle();
            mTableEntityBuilder = null;
        }
        if (mExactlyWhereBuilder != null) {
            mExactlyWhereBuilder.recycle();
            mExactlyWhereBuilder = null;
        }
        if (mOverrideRawWhereClause != null) {
            mOverrideRawWhereClause = null;
        }
        if (mExecuteResult != null) {
            mExecuteResult = null;
        }
    }

    @Override
    public String toString() {
        return "DatabaseAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

    /**
     * 根据业务需求在对应的action中进行重写
     * <li>1、子类需覆写createBuildEntity</li>
     * <li>2、子类需覆写DatabaseAction.this.beginBuildEntity</li>
     * <li>3、子类需覆写createBuildExactlyWhere</li>
     * <li>4、子类需覆写DatabaseAction.this.beginBuildExactlyWhere</li>
     *
     * @param <DO> Database action which the wrapper belongs to
     * @param <TB> Table builder
     */
    public static class EntityBuilderDelegate<DO extends DatabaseAction, TB extends TableEntity.Builder> {
        /**
         * Copied from the owner when the delegate is built, which happens lazily in beginBuild*,
         * so it is the owner's context at that moment.
         */
        Context mContext;

        /**
         * Kept so the end methods can return the owner with its concrete type for chaining.
         */
        private DO mOwner;
        /**
         * Set by subclasses; the build and encrypt helpers below call it without a null check.
         */
        protected TB mBuilder;

        protected boolean isInternalModifying = false;

        protected EntityBuilderDelegate(DO owner) {
            mContext = owner.mContext;
            // 通过owner的endBuildEntity返回owner，half coupling
            mOwner = owner;
        }

        // ================================================ don't override those methods ======================================================

        protected void recycle() {
            if (mOwner != null) {
                mOwner = null;
            }
            if (mBuilder != null) {
                mBuilder = null;
            }
        }

        /**
         * Throws UnsupportedOperationException while the flag is false, the state left by
         * beginBuildEntity.
         */
        protected void checkInternalModifying() {
            if (!isInternalModifying()) {
                throw new UnsupportedOperationException("this action is disallowed, because upper layer should not modify any filed occupied by SDK, try other fields are not occupied by SDK");
            }
        }

        protected boolean isInternalModifying() {
            return isInternalModifying;
        }

        protected void setInternalModifying(boolean internalModifying) {
            isInternalModifying = internalModifying;
        }

        protected ContentValues buildContentValues() {
            return mBuilder.buildContentValues(mContext);
        }

        protected String buildExactlyWhere() {
            return mBuilder.buildExactlyWhere(mContext);
        }

        protected boolean isEncryptNeeded(String column) {
            return mBuilder.isEncryptNeeded(column);
        }

        // owner的type最麻烦，原地捕获
        public DO endBuildEntity() {
            // Closes the window opened by beginInternalBuildEntity.
            isInternalModifying = false;
            return mOwner;
        }

        // endBuildExactlyWhere最终目的是【输出owner的type】
        public DO endBuildExactlyWhere() {
            isInternalModifying = false;
            return mOwner;
        }

        @Override
        public String toString() {
            return "EntityBuilderDelegate{" +
                    ", mBuilder=" + mBuilder +
                    '}';
        }

    }

}
