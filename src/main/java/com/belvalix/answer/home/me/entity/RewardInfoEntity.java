/*
 * Holds one reward's progress, cash amount and withdrawal settings as parsed from a JSON object.
 * formJson builds a fresh instance from the top-level keys, then fills the withdrawal fields and
 * the two string lists from a nested object when that object is present; the instance it is called
 * on is left untouched. The setters let callers change any value after parsing.
 */
package com.belvalix.answer.home.me.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardInfoEntity implements Serializable {

  private int progress;
  private int secend_progress;
  private String desc;
  private String cash_num;
  private int withdraw_type;
  private String withdraw_tips;
  private String type;
  private String extract_type;
  private String clause;
  private String clause_url;
  /**
   * Starts empty rather than null, so the getters return an empty list when the JSON has no such
   * array or no nested object.
   */
  private ArrayList<String> mutable_fields= new ArrayList<String>();
  private ArrayList<String> need_fields= new ArrayList<String>();
  private int level;
  private String reject_desc;


  public String getReject_desc() {
    return reject_desc;
  }

  public void setReject_desc(String reject_desc) {
    this.reject_desc = reject_desc;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * Returns a new instance instead of filling this one. Every top-level read uses the opt methods,
   * so a missing key there reads as 0 or "" and cannot fail the parse; only the nested block can
   * throw, and any exception makes the method return null rather than a partial object.
   */
  public RewardInfoEntity formJson(JSONObject jsonObject)
  {
    try {
      RewardInfoEntity result = new RewardInfoEntity();
      result.progress = jsonObject.optInt("progress");
      result.secend_progress  = jsonObject.optInt("secend_progress");
      result.desc = jsonObject.optString("desc");
      result.cash_num = jsonObject.optString("cash_num");
      result.withdraw_type = jsonObject.optInt("withdraw_type");
      result.level = jsonObject.optInt("level");

      // The remaining fields come from the optional "reward_extract" object.
      JSONObject reward_extract = jsonObject.optJSONObject("reward_extract");
      // Without the nested object, withdraw_tips, type, clause, clause_url, extract_type and
      // reject_desc stay null and both lists stay empty; the default tip text below is not applied
      // in this case.
      if(reward_extract == null)
        return  result;

      result.reject_desc = reward_extract.optString("reject_desc");
      // The fallback text is used only when the nested object lacks this key.
      result.withdraw_tips = reward_extract.optString("withdraw_tips", "温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。");
      result.type = reward_extract.optString("type");
      result.clause = reward_extract.optString("clause");
      result.clause_url = reward_extract.optString("clause_url");
      // Unlike its neighbours this uses getString, which throws when the key is missing; the catch
      // then turns the whole result into null, so {"progress":3,"reward_extract":{}} yields null,
      // not an entity with progress 3.
      result. extract_type =reward_extract.getString("extract_type");

      // Each element is stored through toString, so a number 5 becomes "5"; a missing array leaves
      // the list empty.
      JSONArray  mutable_fields = reward_extract.optJSONArray("mutable_fields");
            if(mutable_fields!= null)
            {
                for(int i= 0; i<mutable_fields.length();i++)
                    result.mutable_fields.add(mutable_fields.get(i).toString());
            }

      JSONArray  need_fields = reward_extract.optJSONArray("need_fields");
      if(need_fields!= null){
        for(int i= 0; i<need_fields.length();i++)
          result.need_fields.add(need_fields.get(i).toString());
      }


      return result;
    }catch (Exception ex)
    {
      // Callers must handle null, which also comes back for a null jsonObject, since the first
      // optInt call then throws.
      return null;
    }
  }


    /**
     * Returns the live list, so changes the caller makes show up in this entity.
     */
    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public void setMutable_fields(ArrayList<String> mutable_fields) {
        this.mutable_fields = mutable_fields;
    }

    public String getClause_url() {
        return clause_url;
    }

    public void setClause_url(String clause_url) {
        this.clause_url = clause_url;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public void setNeed_fields(ArrayList<String> need_fields) {
        this.need_fields = need_fields;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public void setWithdraw_tips(String withdraw_tips) {
        this.withdraw_tips = withdraw_tips;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getCash_num() {
        return cash_num;
    }

    public void setCash_num(String cash_num) {
        this.cash_num = cash_num;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSecend_progress() {
        return secend_progress;
    }

    public void setSecend_progress(int secend_progress) {
        this.secend_progress = secend_progress;
    }

    public int getWithdraw_type() {
        return withdraw_type;
    }

    public void setWithdraw_type(int withdraw_type) {
        this.withdraw_type = withdraw_type;
    }

    public String getExtract_type() {
        return extract_type;
    }

    public void setExtract_type(String extract_type) {
        this.extract_type = extract_type;
    }
}
