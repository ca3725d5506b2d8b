/*
 * Renders an upload pane by handing the whole object to a template under the name "upload", so the
 * getters are the values the template can read. Settings live in plain fields, not in the
 * inherited attribute map; only the id goes through the parent. getAcceptTypes turns the chosen
 * AcceptType values into one comma-separated string, or "*" when none were added.
 */
package com.hh.wframe.view.form;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.form.FileInput.AcceptType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPane extends AbsHtml {

  private String uploadAction;
  private int maxFileSize = 10;// MB
  private boolean multiple = true;// 是否多文件
  private int maxSimFile = 3;// 最大同时上传数
  private List<AcceptType> acceptTypes;// 接收的格式
  private String deleteAction;// 删除url
  private boolean progress = true;// 显示进度条
  /**
   * The callback defaults hold the two-character text "" (two double quotes), not an empty Java
   * string.
   */
  private String successCallbackFun = "\"\"";// 上传成功回调
  private String errorCallbackFun = "\"\"";// 上传失败回调函数
  private String delCallbackFun = "\"\"";// 删除成功回调函数
  private String fileOnClickFun = "\"\""; // 文件点击事件
  private String checkFileFun = "\"\"";// 上传前检查文件函数
  private boolean repeat = false;
  private String label = "上传文件";

  public UploadPane(String id, String uploadAction) {
    super(id);
    this.uploadAction = uploadAction;
  }

  /**
   * Generates the id itself, as the no-argument parent constructor would; the two-argument
   * constructor leaves no id when it is given a blank one.
   */
  public UploadPane(String uploadAction) {
    super(PageUtil.genId());
    this.uploadAction = uploadAction;
  }

  public String getUploadAction() {
    return uploadAction;
  }

  public void setUploadAction(String uploadAction) {
    this.uploadAction = uploadAction;
  }

  public int getMaxFileSize() {
    return maxFileSize;
  }

  public void setMaxFileSize(int maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  public boolean isMultiple() {
    return multiple;
  }

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public int getMaxSimFile() {
    return maxSimFile;
  }

  public void setMaxSimFile(int maxSimFile) {
    this.maxSimFile = maxSimFile;
  }

  public String getDeleteAction() {
    return deleteAction;
  }

  public void setDeleteAction(String deleteAction) {
    this.deleteAction = deleteAction;
  }

  public String getSuccessCallbackFun() {
    return successCallbackFun;
  }

  public void setSuccessCallbackFun(String successCallbackFun) {
    this.successCallbackFun = successCallbackFun;
  }

  public String getErrorCallbackFun() {
    return errorCallbackFun;
  }

  public void setErrorCallbackFun(String errorCallbackFun) {
    this.errorCallbackFun = errorCallbackFun;
  }

  public String getDelCallbackFun() {
    return delCallbackFun;
  }

  public void setDelCallbackFun(String delCallbackFun) {
    this.delCallbackFun = delCallbackFun;
  }

  public String getFileOnClickFun() {
    return fileOnClickFun;
  }

  public void setFileOnClickFun(String fileOnClickFun) {
    this.fileOnClickFun = fileOnClickFun;
  }

  public boolean isProgress() {
    return progress;
  }

  public void setProgress(boolean progress) {
    this.progress = progress;
  }

  public String getCheckFileFun() {
    return checkFileFun;
  }

  public void setCheckFileFun(String checkFileFun) {
    this.checkFileFun = checkFileFun;
  }

  public boolean isRepeat() {
    return repeat;
  }

  public void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  /**
   * Each call appends to the same list, so types added over several calls all stay, duplicates
   * included.
   */
  public void addAcceptType(AcceptType... acceptType) {
    if (acceptTypes == null) {
      acceptTypes = new ArrayList<AcceptType>();
    }
    acceptTypes.addAll(Arrays.asList(acceptType));
  }

  public String getAcceptTypes() {
    StringBuilder sb = new StringBuilder();
    if (acceptTypes != null) {
      for (AcceptType acceptType : acceptTypes) {
        sb.append(acceptType.format).append(",");
      }
      sb.deleteCharAt(sb.length() - 1);
      return sb.toString();
    } else {
      return "*";
    }
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String getHtml() {
    StringBuilder sb = new StringBuilder();
    Map<String, Object> varMap = new HashMap<>();
    varMap.put("upload", this);
    // The path comes from the package name with dots turned into slashes, giving
    // com/hh/wframe/view/form/upload.vm.
    String relPath = UploadPane.class.getPackage().getName().replace('.', '/') + "/" + "upload.vm";
    try {
      sb.append(TemplateUtil.varMap2Str(varMap, relPath));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

}
