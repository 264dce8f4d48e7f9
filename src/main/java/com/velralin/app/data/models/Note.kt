package com.velralin.app.data.models

import com.google.gson.annotations.SerializedName

data class Note(
    @SerializedName("id")          val id: Long = 0,
    @SerializedName("title")       val title: String = "",
    @SerializedName("content")     val content: String? = null,
    @SerializedName("color")       val color: String? = null,
    @SerializedName("category_id") val categoryId: Long? = null,
    @SerializedName("is_pinned")   val pinned: Boolean = false,
)

data class NoteCategory(
    @SerializedName("id")    val id: Long = 0,
    @SerializedName("name")  val name: String = "",
    @SerializedName("color") val color: String? = null,
)

data class CreateCategoryRequest(
    @SerializedName("name")  val name: String,
    @SerializedName("color") val color: String? = null
)

data class CreateNoteRequest(
    @SerializedName("title")       val title: String,
    @SerializedName("content")     val content: String? = null,
    @SerializedName("color")       val color: String? = null,
    @SerializedName("category_id") val categoryId: Long? = null,
    @SerializedName("is_pinned")   val isPinned: Boolean = false
)

data class UpdateNoteRequest(
    @SerializedName("title")       val title: String? = null,
    @SerializedName("content")     val content: String? = null,
    @SerializedName("color")       val color: String? = null,
    @SerializedName("category_id") val categoryId: Long? = null,
    @SerializedName("is_pinned")   val isPinned: Boolean? = null
)
